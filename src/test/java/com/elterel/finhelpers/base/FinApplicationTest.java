package com.elterel.finhelpers.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The application starts and loads res/raw/config into Config.
 */
@RunWith(RobolectricTestRunner.class)
public class FinApplicationTest {

	@Test
	public void startsAndLoadsConfig() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof FinApplication);
		assertSame(app, FinApplication.getInstance());

		Properties file = new Properties();
		file.load(new InputStreamReader(app.getResources().openRawResource(R.raw.config), "UTF-8"));
		int fields = 0;
		for (String key : file.stringPropertyNames()) {
			String value = file.getProperty(key).trim();
			assertEquals(key, value, Config.getProperty(key));
			try {
				Field f = Config.class.getField(key);
				assertEquals(key, value, String.valueOf(f.get(null)));
				fields++;
			} catch (NoSuchFieldException e) {
				// keys read through getProperty only (app ids)
			}
		}
		assertTrue(fields > 20);
		assertEquals("http://127.0.0.1:8090/finhelpers/crm", Config.URL);
		assertEquals("com.elterel.finhelpers.meta.HeadParamsBase", Config.CRM_HEAD_CLASS);
		assertEquals(5222, Config.IM_PORT);
	}
}
