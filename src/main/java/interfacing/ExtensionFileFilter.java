package interfacing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files with one of the given extensions, in any case.
 */
public class ExtensionFileFilter extends FileFilter {

	private String description;
	private String[] extensions;

	public ExtensionFileFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++)
			if (name.endsWith("." + extensions[i].toLowerCase()))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
