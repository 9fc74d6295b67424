/*
 * Writes the drawing held in Config.panel to up to three files (CML, MDL mol and an image) when
 * the program exits. saveThenExit is the entry point. It checks the saved flag and the panel,
 * calls the three exporters in order, then marks the state saved. Each exporter first checks its
 * own on-exit flag and an empty path, then catches exceptions, so one failing format does not stop
 * the others.
 */
package org.rensaza.app;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.openscience.cdk.interfaces.IChemModel;
import org.openscience.cdk.io.CMLWriter;
import org.openscience.cdk.io.IChemObjectWriter;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.jchempaint.GT;

public class Saver {

	private static Logger log = Logger.getLogger(Saver.class);

	/**
	 * 保存CML和MOL和IMG
	 */
	public static void saveThenExit() {
		// Once set below, a later call only logs and writes nothing.
		if(Config.saved!=true) {
			log.debug("收到退出程序事件, 提示用户是否保存..");
			//导出文件
			if(Config.panel==null) {
				return;
			}
			boolean modified = Config.panel.isModified();
			log.debug("JChemPaint程序检测是否内容有修改:"+modified);
				// The exports run whatever modified says; each one decides for itself whether to
				// write.
				exportCml(Config.edit_cmlFilePath);
				exportMol(Config.edit_molFilePath);
				exportImg(Config.edit_imgFilePath);
				Config.saved = true;
				log.debug("保存完成.");
		}else {
			log.debug("已经保存,不再重复保存.");
		}
	}

	/**
	 * 导出图片
	 * @param outImgPath
	 */
	public static void exportImg(String outImgPath) {
		if(Config.saveImgOnExit!=true) {
			log.debug("根据当前设置, 退出时不保存IMG");
			return;
		}
		try {
			if(outImgPath==null || outImgPath.trim().equals("")) {
				log.error("无法导出图片, 路径为空");
				return ;
			}
			log.debug("准备导出图片 : "+outImgPath);
			String type = Consts.IMG_TYPE_JPG;
			File outFile = new File(outImgPath);
			// The cast requires the snapshot returned by the panel to be a RenderedImage,
			// otherwise the catch below logs it.
			RenderedImage image = (RenderedImage)Config.panel.takeSnapshot();
			log.debug("imgage.class = "+image.getClass());
			log.debug("image.width = "+image.getWidth());
			log.debug("image.height = "+image.getHeight());
			
			String imageIOType = null;
			// type is always jpg here, so JPEG is chosen; the other branches map bmp to BMP and
			// anything else to PNG.
			if(type.equals("bmp")) {
				imageIOType = "BMP";
			}else if(type.equals(Consts.IMG_TYPE_JPG)) {
				imageIOType = "JPEG";
			}else {
				imageIOType = "PNG";
			}
			
			// ImageIO.write returns false when no installed writer accepts the image in that
			// format. The fallback then writes PNG to the same path, which still ends in .jpg.
			boolean succeeded = ImageIO.write(image , imageIOType, outFile);
			if(succeeded) {
				log.debug("已导出图片:"+outImgPath);
			}else {
				/* 按指定格式写出失败时, 改用PNG写出 */
				ImageIO.write(image , "PNG", outFile);
				log.debug("已导出图片:"+outImgPath);
			}
		}catch(Exception e) {
			log.error("导出图片异常:", e);
		}
	}

	/**
	 * 导出CML
	 * @param outCmlPath
	 */
	public static void exportCml(String outCmlPath) {
		if(Config.saveCmlOnExit!=true) {
			log.debug("根据当前设置, 退出时不保存CML");
			return;
		}
		try {
			if(outCmlPath==null || outCmlPath.trim().equals("")) {
				log.error("无法导出CML, 路径为空");
				return ;
			}
			log.debug("准备导出CML : "+outCmlPath);
			IChemModel model = Config.panel.getChemModel();
			File outFile = new File(outCmlPath);
			// Creates missing parent directories. A path with no parent part makes getParentFile
			// return null, and the outer catch logs the resulting exception.
			outFile.getParentFile().mkdirs();
			if (Float.parseFloat(System.getProperty("java.specification.version")) < 1.5) {
				log.debug("java版本不够:"+System.getProperty("java.specification.version"));
			}
			FileWriter sw = null;
			IChemObjectWriter cow = null;
			try {
				sw = new FileWriter(outFile);
				cow = new CMLWriter(sw);
				cow.write(model);
				log.debug("已导出CML:"+outCmlPath);
			}finally {
				// The CML writer is closed before the FileWriter it wraps. Each close ignores its
				// own IOException, so a failing first close still lets the second run.
				if(cow!=null) {
					try {
						cow.close();
					}catch(IOException ignore) {}
				}
				if(sw!=null) {
					try {
						sw.close();
					}catch(IOException ignore) {}
				}
			}
		}catch(Exception e) {
			log.error("导出 CML 异常:", e);
		}
	}

	/**
	 * 导出MOL
	 * @param outMolPath
	 */
	public static void exportMol(String outMolPath) {
		if(Config.saveMolOnExit!=true) {
			log.debug("根据当前设置, 退出时不保存MOL");
			return;
		}
		try {
			if(outMolPath==null || outMolPath.trim().equals("")) {
				log.error("无法导出 MOL, 路径为空");
				return ;
			}
			log.debug("准备导出 MOL : "+outMolPath);
			IChemModel model = Config.panel.getChemModel();
			File outFile = new File(outMolPath);
			outFile.getParentFile().mkdirs();
			// A mol file needs at least one molecule. With no molecule set or zero containers, the
			// method logs and writes no file.
			if (model.getMoleculeSet() == null || model.getMoleculeSet().getAtomContainerCount() == 0) {
				String error  = GT.__("Problems handling data");//处理数据出现问题
				String message = GT.__("MDL mol files can only save molecules. You have no molecules painted!");//MDL mol文件只能保存分子, 当前没有绘制分子
				log.error(error+" : "+message);
				return ;
			} else if (model.getReactionSet() != null && model.getReactionSet().getReactionCount() > 0) {
				String error = GT.__("Problems handling data");
				String message = GT.___2("{0} files cannot contain reactions. Your have reaction(s) painted. The reactants/products of these will be included as separate molecules. Continue?","MDL mol");
				log.warn(error+" : "+message);
			}
			boolean saveAsRgrpQuery = false;//默认设置为false
			IChemObjectWriter cow = null;
			try {
				// saveAsRgrpQuery is fixed to false, so the plain MDL V2000 writer is always used.
				if(!saveAsRgrpQuery) {
					cow = new MDLV2000Writer(new FileWriter(outFile));
					cow.write(model);
					log.debug("已导出MOL:"+outMolPath);
				}
			}finally {
				if(cow!=null) {
					try {
						cow.close();
					}catch(Exception ignore) {}
				}		
			}
		}catch(Exception e) {
			log.error("导出 MOL 异常:", e);
		}
	}
}
