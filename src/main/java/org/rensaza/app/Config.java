/*
 * Process-wide static state shared by Start and Saver. Start fills the run directory, the PID and
 * the three edit paths, and Saver reads the panel, paths and exit flags at shutdown. Saver sets
 * saved after writing, so a repeated save call writes nothing.
 */
package org.rensaza.app;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import org.openscience.jchempaint.AbstractJChemPaintPanel;
import org.openscience.jchempaint.JCPPropertyHandler;

public class Config {

	public static Image iconImage = null;

	static {
		// Runs once, on first use of the class, to load the logo image through the JChemPaint
		// property handler.
		JCPPropertyHandler jcpph = JCPPropertyHandler.getInstance(true);
		URL url = jcpph.getResource("jcplogoImage");
		ImageIcon icon = new ImageIcon(url);
		iconImage = icon.getImage();
	}

	public static AbstractJChemPaintPanel panel = null;

	public static boolean IS_EMBED = false;

	public static String PID = "-1"; // 程序进程ID
	public static String currentDir = ""; //程序运行目录

	/* saved==true后,下次不再重复保存;默认为false */
	public static boolean saved = false;

	/**
	 * An empty path makes Saver skip that format and log an error.
	 */
	public static String edit_cmlFilePath = "";
	public static String edit_molFilePath = "";
	public static String edit_imgFilePath = "";	

	/* 启动与退出时的配置参数 */
	public static boolean miniOnStartup = false;
	public static boolean hideOnStartup = false;
	public static boolean saveCmlOnExit = true;
	public static boolean saveMolOnExit = true;
	public static boolean saveImgOnExit = true;

}
