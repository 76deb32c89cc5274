package javax.microedition.lcdui;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads "javax." classes into its sandbox, so the port (javax.microedition.*)
 * would run against the raw android-all classes. This runner also loads javax.microedition.*
 * in the sandbox. Use it for every Robolectric test that reaches the port.
 */
public class PortTestRunner extends RobolectricTestRunner {
	public PortTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Copies the default configuration and only widens which classes the sandbox loads.
	 */
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new PortConfig(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
	}

	static class PortConfig extends InstrumentationConfiguration {
		PortConfig(Builder b) {
			super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
					b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
					b.classesToNotInstrumentRegex);
		}

		/**
		 * Acquired classes are loaded by the sandbox class loader, so port classes link against
		 * the instrumented Android classes.
		 */
		public boolean shouldAcquire(String name) {
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}

		// keeps the sandbox apart from that of a plain RobolectricTestRunner
		public boolean equals(Object o) {
			return o instanceof PortConfig && super.equals(o);
		}

		/**
		 * Equal PortConfigs still get equal hashes; the offset only moves them off the hash of a
		 * plain config with the same settings.
		 */
		public int hashCode() {
			return super.hashCode() + 1;
		}
	}
}
