/*
 * One test for each thing the program does, run as a user runs it: Start in a child JVM with the
 * built classes, DIR pointing at a temporary run directory that holds the project's
 * log4j.properties, stopped with SIGTERM once the pid file shows. Each test then reads the edit
 * files and the log.
 */
package org.rensaza.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {

	/**
	 * The CML input has an O atom and the MOL input has an N atom, so the element found in an
	 * output file shows which input the editor loaded.
	 */
	static final String CML = "<molecule id=\"ethanol\" xmlns=\"http://www.xml-cml.org/schema\"><atomArray>"
			+ "<atom id=\"a1\" elementType=\"C\"/><atom id=\"a2\" elementType=\"C\"/><atom id=\"a3\" elementType=\"O\"/>"
			+ "</atomArray><bondArray><bond atomRefs2=\"a1 a2\" order=\"1\"/><bond atomRefs2=\"a2 a3\" order=\"1\"/>"
			+ "</bondArray></molecule>";
	/**
	 * V2000 counts line "  2  1": two atoms and one bond, matching the two atom lines and the one
	 * bond line below.
	 */
	static final String MOL = "methylamine\n  test\n\n  2  1  0  0  0  0  0  0  0  0999 V2000\n"
			+ "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "    1.5000    0.0000    0.0000 N   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "  1  2  1  0  0  0  0\nM  END\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File runDir;
	private File in;

	@Before
	public void setUp() throws Exception {
		// The run directory holds log4j.properties, copied from the test JVM's working directory,
		// and an in/ folder holding the two inputs; the edit files are expected beside them.
		runDir = tmp.newFolder("run");
		in = new File(runDir, "in");
		in.mkdirs();
		Files.copy(Paths.get("log4j.properties"), new File(runDir, "log4j.properties").toPath());
		Files.writeString(new File(in, "x.cml").toPath(), CML);
		Files.writeString(new File(in, "y.mol").toPath(), MOL);
	}

	/**
	 * Starts the program on args, checks the pid file and the exit, and returns the log.
	 */
	private String runAndStop(String... args) throws Exception {
		// The child runs with the same java binary and class path as the test JVM.
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Start.class.getName()));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(runDir).redirectErrorStream(true)
				.redirectOutput(new File(runDir, "out.txt"));
		builder.environment().put("DIR", runDir.getPath());
		Process process = builder.start();
		File pidFile = new File(runDir, "pid");
		String pid = "";
		// Checks every 100 ms, at most 600 times (about 60 s), and stops once the pid file has
		// content or the child has exited; if the child dies first, pid stays empty and the next
		// assertion fails.
		for(int i = 0; i < 600 && pid.isEmpty() && process.isAlive(); i++) {
			Thread.sleep(100);
			pid = pidFile.exists() ? Files.readString(pidFile.toPath()) : "";
		}
		// recordPid writes the PID with no newline, so the file must equal the child's PID
		// exactly.
		assertEquals(String.valueOf(process.pid()), pid);
		// After the stop, the test requires exit code 1 within 60 s and requires the pid file to
		// be gone, so deletePid must have run during shutdown.
		process.destroy();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, process.exitValue());
		assertFalse(pidFile.exists());
		String log = Files.readString(new File(runDir, "log/debug.log").toPath(), StandardCharsets.UTF_8);
		assertTrue(log.contains("[PID " + pid + "]"));
		return log;
	}

	private String read(String name) throws Exception {
		return Files.readString(new File(in, name).toPath());
	}

	@Test
	public void cmlWinsOverMolAndAllThreeAreSaved() throws Exception {
		// Mixes a backslash separator and an upper-case .JPG extension; each output is the input
		// name with "edit" in front, in the same folder. edity.mol holding O shows that the mol
		// file is written from the model loaded from the CML.
		runAndStop("in/x.cml", "in\\y.mol", "in/z.JPG");
		assertTrue(read("editx.cml").contains("elementType=\"O\""));
		assertFalse(read("editx.cml").contains("elementType=\"N\""));
		assertTrue(read("edity.mol").contains(" O "));
		byte[] jpegStart = Arrays.copyOf(Files.readAllBytes(new File(in, "editz.JPG").toPath()), 2);
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, jpegStart);
	}

	@Test
	public void molAloneIsOpenedAndSaved() throws Exception {
		// Given only the mol file, the CML and image exports log empty paths, and in/ ends with
		// x.cml, y.mol and edity.mol, which makes 3 entries.
		String log = runAndStop(new File(in, "y.mol").getPath());
		assertTrue(read("edity.mol").contains(" N "));
		assertTrue(log.contains("无法导出CML, 路径为空"));
		assertTrue(log.contains("无法导出图片, 路径为空"));
		assertEquals(3, in.list().length);
	}

	@Test
	public void noFileOpensBlankEditorAndWritesNothing() throws Exception {
		// With no arguments only the two inputs remain in in/, so nothing at all is written there.
		String log = runAndStop();
		assertTrue(log.contains("建立 [空白实例]"));
		assertTrue(log.contains("无法导出 MOL, 路径为空"));
		assertEquals(2, in.list().length);
	}

	@Test
	public void missingCmlOpensBlankEditorAndSavesEmptyModel() throws Exception {
		// m.cml does not exist, yet editm.cml is still written: a moleculeList element with no
		// atom elements.
		String log = runAndStop("in/m.cml");
		assertTrue(log.contains("建立 [空白实例]"));
		assertTrue(read("editm.cml").contains("moleculeList"));
		assertFalse(read("editm.cml").contains("<atom"));
	}
}
