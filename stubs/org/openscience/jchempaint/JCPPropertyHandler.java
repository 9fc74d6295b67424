/*
 * Stand-in for the JChemPaint editor, which no registry serves (see README): one shared handler
 * with one shared set of properties, a version string, and the images shipped beside this file
 * under resources/ (a key such as jcplogoImage names resources/jcplogoImage.png).
 */
package org.openscience.jchempaint;

import java.net.URL;
import java.util.Properties;

public class JCPPropertyHandler {

	private static JCPPropertyHandler instance = null;

	private final Properties properties = new Properties();

	public static synchronized JCPPropertyHandler getInstance(boolean useUserSettings) {
		if(instance == null) {
			instance = new JCPPropertyHandler();
		}
		return instance;
	}

	public Properties getJCPProperties() {
		return properties;
	}

	public String getVersion() {
		return "stand-in";
	}

	public URL getResource(String key) {
		return JCPPropertyHandler.class.getResource("resources/" + key + ".png");
	}
}
