/*
 * Inflates every layout resource listed in R.layout through an activity's themed LayoutInflater.
 * Reflection over R.layout's fields makes a newly added layout tested without changing this code.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixtevex.bconsult.activity.LoginActivity;

import org.junit.Test;

import java.lang.reflect.Field;

public class LayoutsTest extends AppTestBase {

	/** Every layout that res/ defines (only those the code names) inflates, custom views included. */
	@Test
	public void everyLayoutInflates() throws Exception {
		LoginActivity activity = launch();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field field : R.layout.class.getFields()) {
			// The FrameLayout parent lets root layout parameters resolve. With attachToRoot false,
			// the view is returned and not added.
			assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(activity), false));
		}
	}
}
