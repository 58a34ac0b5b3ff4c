/*
 * Checks by reflection that the base module's R and the app's R agree on shared resource ids, and
 * that every id pinned in public.xml has that exact value in the app's R. field looks up a nested
 * class such as R$id by its type name and returns null when the class or the field is missing.
 * Both tests read that null as "not in the app's R".
 */
package com.elterel.finhelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The given base.R and the R that aapt makes from src/main/res must agree: every base.R field the
 * app's R also has holds the same value, and every entry pinned in public.xml is in the app's R.
 */
public class RAgreementTest {

	private static Field field(String type, String name) {
		try {
			// getField finds only public fields, which all generated R fields are.
			return Class.forName("com.elterel.finhelpers.R$" + type).getField(name);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	@Test
	public void sharedFieldsHaveBaseValues() throws Exception {
		int shared = 0;
		// getClasses lists base.R's public nested classes, one per resource type, so each simple
		// name matches the R$ suffix that field builds.
		for (Class<?> c : com.elterel.finhelpers.base.R.class.getClasses()) {
			for (Field f : c.getFields()) {
				Field app = field(c.getSimpleName(), f.getName());
				if (app == null) {
					continue;
				}
				String where = c.getSimpleName() + "." + f.getName();
				// Styleable arrays are int[] and are compared element by element; every other
				// field is read as an int.
				if (f.getType() == int[].class) {
					assertArrayEquals(where, (int[]) f.get(null), (int[]) app.get(null));
				} else {
					assertEquals(where, f.getInt(null), app.getInt(null));
				}
				shared++;
			}
		}
		// Fails if the two R classes share no names, so a search that found nothing cannot pass.
		assertTrue("no shared fields", shared > 0);
	}

	@Test
	public void pinnedEntriesAreInAppR() throws Exception {
		// The basedir property, when set, anchors the relative path; otherwise the path is
		// resolved from the working directory.
		File pub = new File(System.getProperty("basedir", "."), "src/main/res/values/public.xml");
		String xml = new String(Files.readAllBytes(pub.toPath()), StandardCharsets.UTF_8);
		// Matches only entries whose attributes come in type, name, id order with a hex id; an
		// entry written another way is skipped. For example, id="0x1f" gives group 3 "1f", which
		// parses to 31.
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\p{XDigit}+)\"").matcher(xml);
		int pinned = 0;
		while (m.find()) {
			Field app = field(m.group(1), m.group(2));
			assertTrue("not in R: " + m.group(1) + "." + m.group(2), app != null);
			assertEquals(m.group(2), Integer.parseInt(m.group(3), 16), app.getInt(null));
			pinned++;
		}
		assertTrue("no pinned entries", pinned > 0);
	}
}
