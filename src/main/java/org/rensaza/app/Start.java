/*
 * Entry point that resolves the run directory, sets up logging with the process ID, sorts the
 * command-line arguments into CML, mol and image paths, and opens the JChemPaint editor. Each
 * given input path yields an output path in the same directory with the edit prefix, which Saver
 * later writes to. A CML argument takes precedence over a mol argument as the file to open. After
 * the window is shown, the PID is recorded and a shutdown hook deletes it and then saves.
 */
package org.rensaza.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;
import org.openscience.jchempaint.GT;
import org.openscience.jchempaint.JCPPropertyHandler;
import org.openscience.jchempaint.application.JChemPaint;

public class Start {

	private static Logger log = Logger.getLogger(Start.class);

	/*
	 * 程序入口
	 */
	public static void main(String[] args) throws IOException {
		Config.IS_EMBED = true;
		// DIR from the launching script takes priority; otherwise the JVM working directory is
		// used.
		if(System.getenv(Consts.CURRENT_DIR_IN_BAT)!=null) {
			Config.currentDir = System.getenv(Consts.CURRENT_DIR_IN_BAT);
		}else {
			//本地调试
			Config.currentDir = System.getProperty(Consts.CURRENT_DIR_IN_SYSTEM_PROPERTY);
		}
		// Normalised to forward slashes with a trailing slash, e.g. C:\app becomes C:/app/, so
		// file names can be appended directly.
		Config.currentDir = Config.currentDir.replace(Consts.WIN_SEPARATOR, Consts.SEPARATOR);
		if(!Config.currentDir.endsWith(Consts.SEPARATOR)) {
			Config.currentDir = Config.currentDir + Consts.SEPARATOR;
		}
		//设置PID
		Pid.init();
		// Config.PID is placed in the log4j MDC under the key PID, so log lines can carry it.
		MDC.put(Consts.pidInLog4jConfig, Config.PID);
		if(Config.currentDir!=null) {
			/* 替换设置log4j的文件输出路径为当前目录 */
			Properties log4jConfig = new Properties();
			// Loads log4j.properties from the run directory and points the file appender at
			// log/debug.log under it; a missing file throws IOException out of main.
			try(FileInputStream log4jIn = new FileInputStream(Config.currentDir+Consts.log4jConfigFileName)) {
				log4jConfig.load(log4jIn);
			}
			log4jConfig.setProperty(Consts.fileConfigInLog4jConfig, Config.currentDir+Consts.logFileName);
			PropertyConfigurator.configure(log4jConfig);
		}	
		log.info("启动化学公式编辑器, 版本为 : "+Consts.VERSION);
		System.out.println("程序运行目录 = "+ Config.currentDir);
		log.debug("程序运行目录 = "+ Config.currentDir);
		System.out.println("日志输出路径 = "+ Config.currentDir+Consts.logFileName);
		log.debug("日志输出路径 = "+ Config.currentDir+Consts.logFileName);		
		log.info("传入的参数===>>>>"+args.length);
		String cmlFilePath = "";
		String molFilePath = "";
		String imgFilePath = "";
		// Arguments are classified by suffix, case-insensitively. A later argument with the same
		// suffix replaces an earlier one, e.g. a.cml b.cml keeps b.cml.
		for(String arg : args) {
			if(arg.trim().toLowerCase().endsWith(Consts.FILENAME_POSTFIX_CML)) {
				cmlFilePath = arg.trim().replace(Consts.WIN_SEPARATOR, Consts.SEPARATOR);
				log.info("===>>> CML文件:"+cmlFilePath);
			}
			if(arg.trim().toLowerCase().endsWith(Consts.FILENAME_POSTFIX_MOL)) {
				molFilePath = arg.trim().replace(Consts.WIN_SEPARATOR, Consts.SEPARATOR);
				log.info("===>>> MOL文件:"+molFilePath);
			}
			if(arg.trim().toLowerCase().endsWith(Consts.FILENAME_POSTFIX_IMG)) {
				imgFilePath = arg.trim().replace(Consts.WIN_SEPARATOR, Consts.SEPARATOR);
				log.info("===>>> IMG文件:"+imgFilePath);
			}
			if(arg.trim().toLowerCase().equals("")) {
			}
			log.debug("1030 DEBUG : "+arg);
		}
		// The output path uses the same canonical directory and the file name with the edit
		// prefix, e.g. C:/x/a.cml gives C:/x/edita.cml.
		if(!cmlFilePath.trim().equals("")) {
			File file = new File(cmlFilePath);
			String fileName = file.getName();			
			String dir = file.getAbsoluteFile().getParentFile().getCanonicalPath().replace(Consts.WIN_SEPARATOR, Consts.SEPARATOR);
			String newFileName = Consts.EDIT_PREFIX+fileName;
			String newFilePath = dir + Consts.SEPARATOR + newFileName;
			Config.edit_cmlFilePath = newFilePath;
		}
		if(!molFilePath.trim().equals("")) {
			File file = new File(molFilePath);
			String fileName = file.getName();
			String dir = file.getAbsoluteFile().getParentFile().getCanonicalPath().replace(Consts.WIN_SEPARATOR, Consts.SEPARATOR);
			String newFileName = Consts.EDIT_PREFIX+fileName;
			String newFilePath = dir + Consts.SEPARATOR + newFileName;
			Config.edit_molFilePath = newFilePath;
		}
		if(!imgFilePath.trim().equals("")) {
			File file = new File(imgFilePath);
			String fileName = file.getName();
			String dir = file.getAbsoluteFile().getParentFile().getCanonicalPath().replace(Consts.WIN_SEPARATOR, Consts.SEPARATOR);
			String newFileName = Consts.EDIT_PREFIX+fileName;
			String newFilePath = dir + Consts.SEPARATOR + newFileName;
			Config.edit_imgFilePath = newFilePath;
		}
		log.info("===>>> CML文件保存路径:"+Config.edit_cmlFilePath);
		log.info("===>>> MOL文件保存路径:"+Config.edit_molFilePath);
		log.info("===>>> IMG文件保存路径:"+Config.edit_imgFilePath);
		beforeStart(args);
		// With no CML, the mol path is opened. With neither, the empty CML path is passed; it does
		// not exist, so a blank editor opens.
		if(!"".equals(cmlFilePath)) {
			startInstance(cmlFilePath, imgFilePath);
		}else if(!"".equals(molFilePath)) {
			startInstance(molFilePath, imgFilePath);
		}else {
			startInstance(cmlFilePath, imgFilePath);
		}
		Pid.recordPid();
		// The hook deletes the PID file first, logging any failure, so the save through Saver
		// still runs.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					log.debug("JVM ShutdownHook 执行..");
					try {
						Pid.deletePid();
					}catch(Exception e) {
						log.error("删除PID文件异常:", e);
					}
					Saver.saveThenExit();
				}finally {
					// System.exit would block for ever inside a shutdown hook; halt ends the JVM.
					log.debug("1030 Runtime.halt(1)");
					Runtime.getRuntime().halt(1);
				}
			}
		});
	}

	/**
	 * 根据输入文件是否存在，决定是启动空白实例，还是启动编辑实例
	 * @param inFilePath
	 */
	private static void startInstance(String inFilePath, String imgFilePath){
		File inFile = new File(inFilePath);
		boolean debug = false;
		boolean startEmptyInstance = false;
		// A named but missing file also opens a blank editor. The edit paths are still set, so
		// exit saves to them.
		if(!inFile.exists()) {
			startEmptyInstance = true;
			log.debug("输入 文件不存在, 应该建立 [空白实例]: "+ inFilePath);
		}else {
			log.debug("输入 文件存在, 应该建立 [编辑实例]: "+ inFilePath);
		}
		if(startEmptyInstance) {
			log.info("建立 [空白实例]:"+ inFilePath);
			Config.panel = JChemPaint.showEmptyInstance(debug,Consts.APP_TITLE);
		}else {
			log.info("建立 [编辑实例]:"+ inFilePath);
			Config.panel = JChemPaint.showInstance(inFile, null, null, debug,Consts.APP_TITLE);
		}
	}

	/**
	 * 在启动前运行
	 * @param args
	 */
	private static void beforeStart(String[] args) {
		try {
			String vers = System.getProperty("java.version");
			String requiredJVM = "1.5.0";
			Package self = Package.getPackage("org.openscience.jchempaint");
			String version = GT.__("Could not determine JCP version");//无法确定JCP版本
			if (self != null) {
				version = JCPPropertyHandler.getInstance(true).getVersion();
			}
			// Versions are compared as plain strings, e.g. "1.4.2" sorts before "1.5.0", which
			// logs and exits with status 1.
			if (vers.compareTo(requiredJVM)<0) {
				log.error(GT.___4("WARNING: JChemPaint {0} must be run with a Java VM version {1} or higher.", new String[] { version, requiredJVM }));
				log.error(GT.___2("Your JVM version is {0}", vers));
				log.error("程序退出.");
				System.exit(1);
			}
			Properties props = JCPPropertyHandler.getInstance(true).getJCPProperties();
			try {
				// If the configured look-and-feel cannot be set, the system one is used and
				// written back into the properties.
				UIManager.setLookAndFeel(props.getProperty("LookAndFeelClass"));
			} catch (Throwable t) {
				String sys = UIManager.getSystemLookAndFeelClassName();
				UIManager.setLookAndFeel(sys);
				props.setProperty("LookAndFeelClass", sys);
			}
			// Sets Chinese as the interface language in the shared JCP properties.
			props.setProperty("General.language", "zh");
		} catch (Throwable t) {
			log.error("启动时出现异常 : ", t);
		}
	}

}
