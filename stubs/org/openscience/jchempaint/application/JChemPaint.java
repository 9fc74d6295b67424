/*
 * Stand-in for the JChemPaint editor, which no registry serves (see README): reads a CML or MDL
 * mol file with CDK, or starts from an empty model, shows it in a window, and returns the panel.
 * Closing the window ends the program.
 */
package org.openscience.jchempaint.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomContainerSet;
import org.openscience.cdk.interfaces.IChemFile;
import org.openscience.cdk.interfaces.IChemModel;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.io.CMLReader;
import org.openscience.cdk.io.ISimpleChemObjectReader;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.jchempaint.AbstractJChemPaintPanel;

public class JChemPaint {

	private static final IChemObjectBuilder BUILDER = SilentChemObjectBuilder.getInstance();

	public static AbstractJChemPaintPanel showEmptyInstance(boolean debug, String title) {
		return show(emptyModel(), title);
	}

	public static AbstractJChemPaintPanel showInstance(File inFile, String type, AbstractJChemPaintPanel jcpPanel, boolean debug, String title) {
		IChemModel model;
		try (InputStream in = new FileInputStream(inFile)) {
			if(inFile.getName().toLowerCase().endsWith(".cml")) {
				ISimpleChemObjectReader reader = new CMLReader(in);
				IChemFile chemFile = reader.read(BUILDER.newInstance(IChemFile.class));
				reader.close();
				model = chemFile.getChemSequence(0).getChemModel(0);
			} else {
				ISimpleChemObjectReader reader = new MDLV2000Reader(in);
				IAtomContainer molecule = reader.read(BUILDER.newAtomContainer());
				reader.close();
				model = emptyModel();
				model.getMoleculeSet().addAtomContainer(molecule);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + inFile, e);
		}
		return show(model, title + " - " + inFile.getName());
	}

	private static IChemModel emptyModel() {
		IChemModel model = BUILDER.newInstance(IChemModel.class);
		model.setMoleculeSet(BUILDER.newInstance(IAtomContainerSet.class));
		return model;
	}

	private static AbstractJChemPaintPanel show(IChemModel model, String title) {
		AbstractJChemPaintPanel panel = new AbstractJChemPaintPanel(model);
		try {
			SwingUtilities.invokeAndWait(() -> {
				JFrame frame = new JFrame(title);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(panel);
				frame.pack();
				frame.setVisible(true);
			});
		} catch (InterruptedException | InvocationTargetException e) {
			throw new IllegalStateException("cannot show the window", e);
		}
		return panel;
	}
}
