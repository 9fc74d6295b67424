/*
 * The rules Saver rests on: an empty drawing writes no mol file, one failing format does not stop
 * the others, and a second save writes nothing.
 */
package org.rensaza.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomContainerSet;
import org.openscience.cdk.interfaces.IChemModel;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.jchempaint.AbstractJChemPaintPanel;

public class SaverTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so files left by one test
	 * are never seen by the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File cml;
	private File mol;
	private File img;

	@Before
	public void setUp() {
		cml = new File(tmp.getRoot(), "edita.cml");
		mol = new File(tmp.getRoot(), "edita.mol");
		img = new File(tmp.getRoot(), "edita.jpg");
		// Config's fields are static and outlive a test in the same JVM, so every test resets all
		// three edit paths and the saved flag before it runs.
		Config.edit_cmlFilePath = cml.getPath();
		Config.edit_molFilePath = mol.getPath();
		Config.edit_imgFilePath = img.getPath();
		Config.saved = false;
	}

	/**
	 * Builds a panel over a model whose molecule set is empty; only when atoms > 0 does it add one
	 * container holding that many carbon atoms, so panel(0) gives a model with no containers at
	 * all.
	 */
	private static AbstractJChemPaintPanel panel(int atoms) {
		IChemObjectBuilder builder = SilentChemObjectBuilder.getInstance();
		IChemModel model = builder.newInstance(IChemModel.class);
		model.setMoleculeSet(builder.newInstance(IAtomContainerSet.class));
		if(atoms > 0) {
			IAtomContainer molecule = builder.newAtomContainer();
			for(int i = 0; i < atoms; i++) {
				molecule.addAtom(builder.newInstance(IAtom.class, "C"));
			}
			model.getMoleculeSet().addAtomContainer(molecule);
		}
		return new AbstractJChemPaintPanel(model);
	}

	@Test
	public void emptyDrawingWritesNoMol() {
		Config.panel = panel(0);
		// With no atoms the CML and image files are still expected, along with saved = true; only
		// the mol file is skipped.
		Saver.saveThenExit();
		assertTrue(cml.exists());
		assertFalse(mol.exists());
		assertTrue(img.exists());
		assertTrue(Config.saved);
	}

	@Test
	public void failingFormatLeavesOthersAndSecondSaveWritesNothing() {
		Config.panel = panel(1);
		// A relative path resolves against the test JVM's working directory, not the temporary
		// folder; the test expects nothing to appear there while mol and image are still written.
		Config.edit_cmlFilePath = "nodir.cml";
		Saver.saveThenExit();
		assertFalse(new File("nodir.cml").exists());
		assertTrue(mol.exists() && img.exists());
		// The mol file is deleted before the second call, so its absence afterwards shows that the
		// second save wrote nothing rather than rewriting the same content.
		assertTrue(mol.delete());
		Saver.saveThenExit();
		assertFalse(mol.exists());
	}
}
