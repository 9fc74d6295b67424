/*
 * Fixed names shared by Start and Saver: the file suffixes used to sort command-line arguments,
 * the prefix added to output file names, the log4j keys overridden at startup, and the keys used
 * to find the run directory.
 */
package org.rensaza.app;

public class Consts {
	
	public static final String VERSION = "build_v_20151030";
	
	public static final String APP_TITLE = "ChemEditor";	
	public static final String EDIT_PREFIX = "edit";
	
	public static final String PID_FILE_NAME = "pid";
	
	public static final String IMG_TYPE_JPG = "jpg";
	
	public static final double IMAGE_EXPORT_BOUNDS_HEIGHT = 1.5d ;
	public static final double IMAGE_EXPORT_BOUNDS_WIDTH = 1.5d ;
	
	/**
	 * Built from IMG_TYPE_JPG, so the image suffix is ".jpg", and Saver maps that type to the JPEG
	 * writer.
	 */
	public static final String FILENAME_POSTFIX_IMG="." + IMG_TYPE_JPG;
	public static final String FILENAME_POSTFIX_CML=".cml";
	public static final String FILENAME_POSTFIX_MOL=".mol";
	
 	public static final String log4jConfigFileName = "log4j.properties";
	public static final String logFileName = "log/debug.log";
	public static final String pidInLog4jConfig = "PID";
	public static final String fileConfigInLog4jConfig = "log4j.appender.R.File";
	public static final String CURRENT_DIR_IN_BAT = "DIR";
	public static final String CURRENT_DIR_IN_SYSTEM_PROPERTY = "user.dir";
	/**
	 * Start replaces this backslash with SEPARATOR in every path, so C:\a\b becomes C:/a/b.
	 */
	public static final String WIN_SEPARATOR = "\\";
	public static final String SEPARATOR = "/";
	
}
