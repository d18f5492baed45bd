// Stand-in for the device's OpenGL ES (GL10, GL11, GL11Ext): accepts every call and answers defaults.
package com.brarotra.host;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GLStub
{
	public static GL10 create()
	{
		// Nothing is rendered. Queries answer false, 0, null or "GLStub" rather than the state a
		// real GL context would report.
		return (GL10) Proxy.newProxyInstance(GLStub.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class, GL11Ext.class },
				(proxy, method, args) ->
				{
					Class<?> type = method.getReturnType();
					if (method.getName().equals("equals"))
						return proxy == args[0];
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					if (type == float.class)
						return 0f;
					return type == String.class ? "GLStub" : null;
				});
	}
}
