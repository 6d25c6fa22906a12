/*
 * Login form checks done before any request: a blank user name is refused first, then an empty
 * password. The toast is read at once because no server reply is involved.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;

import com.ixtevex.bconsult.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void refusesEmptyNameThenEmptyPassword() {
		LoginActivity login = launch();
		// A name made only of spaces counts as empty.
		typeLogin(login, "  ", PASSWORD);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		typeLogin(login, NAME, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
