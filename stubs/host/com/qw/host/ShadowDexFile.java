// Host stand-in: Robolectric has no natives for dalvik.system.DexFile, so this shadow lists, as the
// app's dex would, the classes that the class path's directories hold.
package com.qw.host;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {
	/**
	 * The platform's DexFile lists the classes of its own dex file; this ignores that file and
	 * lists the class path's directories, skipping jars.
	 */
	@Implementation
	protected Enumeration<String> entries() {
		List<String> names = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			Path root = Paths.get(entry);
			if (!Files.isDirectory(root)) {
				continue;
			}
			try (Stream<Path> files = Files.walk(root)) {
				files.map(file -> root.relativize(file).toString())
						.filter(name -> name.endsWith(".class"))
						.forEach(name -> names.add(name.substring(0, name.length() - 6)
								.replace(File.separatorChar, '.')));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return Collections.enumeration(names);
	}
}
