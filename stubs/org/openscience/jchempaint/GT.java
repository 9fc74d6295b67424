/*
 * Stand-in for the JChemPaint editor, which no registry serves (see README): the text lookup that
 * ChemEditor calls. It translates nothing and only puts the arguments in place of {0}, {1} ...
 */
package org.openscience.jchempaint;

public class GT {

	public static String __(String text) {
		return text;
	}

	public static String ___2(String text, String arg) {
		return ___4(text, new String[] { arg });
	}

	public static String ___4(String text, String[] args) {
		for(int i = 0; i < args.length; i++) {
			text = text.replace("{" + i + "}", args[i]);
		}
		return text;
	}
}
