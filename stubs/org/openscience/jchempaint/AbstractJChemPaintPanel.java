/*
 * Stand-in for the JChemPaint editor, which no registry serves (see README): a panel that holds a
 * chemical model and shows its drawing, made by CDK's depiction generator. It edits nothing, so
 * the model is never modified.
 */
package org.openscience.jchempaint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.openscience.cdk.depict.DepictionGenerator;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IChemModel;
import org.openscience.cdk.tools.manipulator.ChemModelManipulator;

public class AbstractJChemPaintPanel extends JPanel {

	private final IChemModel chemModel;

	private BufferedImage snapshot = null;

	public AbstractJChemPaintPanel(IChemModel chemModel) {
		this.chemModel = chemModel;
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(600, 450));
	}

	public IChemModel getChemModel() {
		return chemModel;
	}

	public boolean isModified() {
		return false;
	}

	/**
	 * The drawing as an RGB image on white; a blank one when the model holds no atoms. Drawn once,
	 * since nothing here changes the model.
	 */
	public synchronized Image takeSnapshot() {
		if(snapshot != null) {
			return snapshot;
		}
		BufferedImage drawing = null;
		List<IAtomContainer> containers = new ArrayList<>();
		try {
			// Drawn from copies, since the depiction lays out and marks the atoms it draws.
			for(IAtomContainer container : ChemModelManipulator.getAllAtomContainers(chemModel)) {
				if(!container.isEmpty()) {
					containers.add(container.clone());
				}
			}
			if(!containers.isEmpty()) {
				drawing = new DepictionGenerator().withAtomColors().withZoom(3).depict(containers).toImg();
			}
		} catch (CDKException | CloneNotSupportedException e) {
			throw new IllegalStateException("cannot draw the model", e);
		}
		int width = drawing == null ? 200 : drawing.getWidth();
		int height = drawing == null ? 200 : drawing.getHeight();
		snapshot = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = snapshot.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		if(drawing != null) {
			g.drawImage(drawing, 0, 0, null);
		}
		g.dispose();
		return snapshot;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(takeSnapshot(), 0, 0, this);
	}
}
