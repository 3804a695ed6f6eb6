package com.ibm.ws.sca.deploy.test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs a test class inside a real Equinox with the plug-in installed: the platform starts once
 * per JVM with every bundle of the class path, and the test class is loaded through the plug-in
 * bundle (the test classes are a fragment of it). Only the framework itself comes from this
 * class's loader, so nothing here names an Eclipse class beyond the starter.
 */
public class EquinoxRunner extends Runner {
    public static final String PLUGIN_ID = "com.ibm.ws.sca.deploy";
    private static final String[] STARTED = { "org.apache.felix.scr", "org.eclipse.equinox.common", "org.eclipse.core.runtime" };

    private static Bundle plugin;
    private final Runner delegate;

    public EquinoxRunner(Class<?> testClass) throws Exception {
        Class<?> loaded = plugin().loadClass(testClass.getName());
        delegate = new BlockJUnit4ClassRunner(loaded);
    }

    /** The plug-in bundle in the running platform, which starts on the first call. */
    public static synchronized Bundle plugin() throws Exception {
        if (plugin == null) {
            BundleContext context = start(new String[0]);
            for (Bundle bundle : context.getBundles()) {
                if (PLUGIN_ID.equals(bundle.getSymbolicName()))
                    plugin = bundle;
            }
            plugin.loadClass(PLUGIN_ID + ".test.TestProjects").getMethod("setUpWorkspace").invoke(null);
        }
        return plugin;
    }

    /** Starts Equinox on a fresh configuration and workspace under target/ with the class path's bundles. */
    public static BundleContext start(String[] args) throws Exception {
        Path area = Path.of("target", "equinox").toAbsolutePath();
        if (Files.exists(area)) {
            try (Stream<Path> files = Files.walk(area)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // the artifact loader stand-in, a directory bundle of its own (see pom.xml)
        StringBuilder bundles = new StringBuilder("reference:" + Path.of("target", "com.ibm.ws.artifact.loader").toUri());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            String name = new File(entry).getName();
            if (name.startsWith("org.eclipse.osgi-") || name.startsWith("junit-") || name.startsWith("hamcrest-")
                    || name.startsWith("surefire") || name.startsWith("common-java5") || name.startsWith("common-junit")
                    || name.isEmpty())
                continue;
            if (bundles.length() > 0)
                bundles.append(',');
            bundles.append("reference:").append(new File(entry).toURI());
            for (String started : STARTED) {
                if (name.startsWith(started + "-"))
                    bundles.append("@start");
            }
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
        properties.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
        properties.put("eclipse.ignoreApp", "true");
        properties.put("osgi.noShutdown", "true");
        properties.put("osgi.clean", "true");
        properties.put("osgi.parentClassloader", "app");
        properties.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*");
        properties.put("osgi.bundles", bundles.toString());
        EclipseStarter.setInitialProperties(properties);
        return EclipseStarter.startup(args, null);
    }

    public Description getDescription() {
        return delegate.getDescription();
    }

    public void run(RunNotifier notifier) {
        delegate.run(notifier);
    }
}
