/*
 * Robolectric shadows and one reflective setup step that make service starts and child activities
 * behave as the app expects. ServiceIntents records each start and stop in the shared services
 * list before delegating. Child and its subclasses report the parent stored in the activity's own
 * mParent field. allowChildActivities rewires ActivityThread's system context so that launching a
 * child can reach a package manager.
 */
package telnera;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The parts of a device's host that Robolectric leaves out and the app relies on, named in
 * robolectric.properties: services started by their action (allowed to apps that target below
 * SDK 21), and real child activities under a TabActivity or ActivityGroup that know their
 * parent (Robolectric's own stand-ins for those start no child). It also keeps the services
 * started and stopped in the order the app asked, for the console to handle.
 */
public class Host {

	/** Services started (true) and stopped (false), in the order the app asked. */
	public static final List<Map.Entry<Intent, Boolean>> services = Collections.synchronizedList(new ArrayList<Map.Entry<Intent, Boolean>>());

	/**
	 * The shadow is bound by class name because ContextImpl is hidden from app code.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class ServiceIntents extends ShadowContextImpl {
		@Override
		@Implementation
		protected ComponentName startService(Intent service) {
			// The entry is added before delegating, so it stays even if the superclass call
			// throws.
			services.add(new AbstractMap.SimpleEntry<Intent, Boolean>(service, true));
			return super.startService(service);
		}

		@Override
		@Implementation
		protected boolean stopService(Intent service) {
			services.add(new AbstractMap.SimpleEntry<Intent, Boolean>(service, false));
			return super.stopService(service);
		}

		@Override
		protected void validateServiceIntent(Intent service) {
			// Below Lollipop the check is skipped, so intents that name only an action pass.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
				super.validateServiceIntent(service);
		}
	}

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		Activity activity;

		@Override
		@Implementation
		protected Activity getParent() {
			// Reads the framework's own field, so a child started inside a group reports that
			// group.
			return ReflectionHelpers.getField(activity, "mParent");
		}
	}

	/**
	 * These empty subclasses give ActivityGroup and TabActivity the same parent lookup;
	 * Robolectric applies the most specific shadow, which would otherwise be its own.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/**
	 * TabHost and TabSpec get shadows with no overrides, so their framework code runs instead of
	 * Robolectric's built-in shadow behaviour.
	 */
	@Implements(TabHost.class)
	public static class TabsView extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Tab {
	}

	/**
	 * Gives Robolectric's ActivityThread the system context, and its package manager the answer to
	 * the SDK-sandbox question, that launching a child activity asks for on SDK 35.
	 */
	public static void allowChildActivities() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both framework methods are static and hidden, so they are reached by reflection.
		Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		final Object packages = Class.forName("android.app.ActivityThread").getMethod("getPackageManager").invoke(null);
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		// Only getSdkSandboxPackageName is answered here, with an empty string; every other call
		// goes to the real package manager.
		Object answering = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm },
				(proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName") ? "" : method.invoke(packages, args));
		// A package context of the app itself is used as the system context.
		Context system = app.createPackageContext(app.getPackageName(), 0);
		Constructor<?> apm = Class.forName("android.app.ApplicationPackageManager").getDeclaredConstructor(
				Class.forName("android.app.ContextImpl"), ipm);
		apm.setAccessible(true);
		// The manager wrapping the proxy goes into the context before that context is handed to
		// ActivityThread.
		ReflectionHelpers.setField(system, "mPackageManager", apm.newInstance(system, answering));
		ReflectionHelpers.setField(thread, "mSystemContext", system);
	}
}
