package com.zendato.weight_lose.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zendato.weight_lose.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.Tools;

@RunWith(RobolectricTestRunner.class)
public class UserDataServerTest extends ServerRule {

	@Test
	public void registeredUserLogsInAndTheNameIsTaken() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(2, UserData.checkUserName("xm_reg"));
		assertEquals(3, UserData.regData("xm_reg", "secret1"));
		assertEquals(2, UserData.login(context, "xm_reg", Tools.toMd5("wrong1".getBytes()), null));
		assertEquals(3, UserData.login(context, "xm_reg", Tools.toMd5("secret1".getBytes()), null));
		String uid = String.valueOf(SERVER.table("user").get(SERVER.table("user").size() - 1).get("id"));
		assertEquals(uid, context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uid", null));
		assertEquals(3, UserData.checkUserName("xm_reg"));
		assertEquals(2, UserData.regData("xm_reg", "other1"));
	}
}
