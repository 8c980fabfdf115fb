// Stand-in for the browser's login page that hosts the sonic.sPass applet: no browser here runs
// applets. It hands the applet the page's two params (the first two arguments), then reads lines
// "method arg arg ..." (single spaces; a trailing space passes "") from standard input, calls that
// public method by name as the page's script does, and prints what it returns.
// Run: xvfb-run -a java -cp target/classes stubs/AppletPage.java 1234 5678

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

import sonic.sPass;

public class AppletPage {

	public static void main(String[] args) throws Exception {
		sPass applet = new sPass();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) {
				return name.equals("param1") ? args[0] : name.equals("param2") ? args[1] : null;
			}
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		applet.init();
		applet.start();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.split(" ", -1);
			Object[] callArgs = Arrays.copyOfRange(words, 1, words.length);
			Class<?>[] types = new Class<?>[callArgs.length];
			Arrays.fill(types, String.class);
			Method method = sPass.class.getMethod(words[0], types);
			System.out.println(method.invoke(applet, callArgs));
		}

		applet.stop();
		applet.destroy();
	}
}
