package host;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, with Android's start order: the manifest's content providers (androidx.startup's
 * InitializationProvider for WorkManager, the app's own provider) are installed before Application.onCreate.
 * And Retrofit runs its callbacks on the main thread, as on a device: it picks its platform once, by the VM's name,
 * so the sandbox's Retrofit starts while the VM is named as Android's ("Dalvik").
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Set before super.beforeTest, which creates the application, so the providers install
        // before Application.onCreate.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // initialize=true runs Platform's static setup now, under the sandbox's loader; a
            // class already initialized in that loader keeps its earlier pick.
            Class.forName("retrofit2.Platform", true, sandbox.getRobolectricClassLoader());
        } finally {
            // Restored even if loading fails, so the rest of the JVM sees its real VM name.
            System.setProperty("java.vm.name", vm);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
