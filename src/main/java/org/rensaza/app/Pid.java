/*
 * The process ID of this program. init puts it into Config.PID before logging starts; recordPid
 * writes it to the pid file in the run directory once the window shows, and deletePid removes that
 * file at shutdown.
 */
package org.rensaza.app;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;

public class Pid {

	private static Logger log = Logger.getLogger(Pid.class);

	public static void init() {
		Config.PID = String.valueOf(ProcessHandle.current().pid());
	}

	private static File pidFile() {
		return new File(Config.currentDir + Consts.PID_FILE_NAME);
	}

	public static void recordPid() throws IOException {
		File pidFile = pidFile();
		Files.write(pidFile.toPath(), Config.PID.getBytes(StandardCharsets.UTF_8));
		log.debug("已写入PID文件:" + pidFile + " , PID = " + Config.PID);
	}

	public static void deletePid() throws IOException {
		File pidFile = pidFile();
		Files.deleteIfExists(pidFile.toPath());
		log.debug("已删除PID文件:" + pidFile);
	}
}
