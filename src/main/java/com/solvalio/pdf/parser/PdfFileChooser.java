package com.solvalio.pdf.parser;

import java.awt.Component;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * An extension of JFileChooser that provides some more useful features.
 * It keeps a single static instance that is shared by all file dialogs.
 */
public class PdfFileChooser extends JFileChooser {
	/* Different types of chooser modes */
	public static int SAVE_DIALOG = 0;
	public static int OPEN_DIALOG = 1;
	public static int CUSTOM_DIALOG = 2;

	/* Keeps a consistent copy between chooser instances */
	private static JFileChooser sharedChooser = null;

	/** get the instance of the file chooser and set up some useful defaults */
	protected static JFileChooser getChooser() {
		// The chooser is built once and reused, so the directory and settings persist between
		// dialogs.
		if (sharedChooser == null) {
			String version = System.getProperty("java.version");
			StringTokenizer stk = new StringTokenizer(version, ".");

			// Versions like "1.4.2" put the minor number second; "11.0.2" and "17" are later
			// versions by their first number.
			int majVersion = CharUtil.toInt(stk.nextToken());

			int minVersion = stk.hasMoreTokens() ? CharUtil.toInt(stk.nextToken()) : 0;
			if (majVersion > 1 || minVersion >= 4) { /* Java 1.4 or later */
				sharedChooser = new JFileChooser();
			} else { /* older versions get a custom file system view */
				sharedChooser = new JFileChooser(FileSystemView.getFileSystemView());
			}
		}

		return sharedChooser;
	}

	/**
	 * Show a file dialog box and return the file as a string choosen by the user
	 * @param parent The component that is the call and calling the file dialog box 
	 * @param filename The file or directory the dialog starts in.
	 * @param selectFile Whether the given file is preselected.
	 * @param dialogType One of SAVE_DIALOG, OPEN_DIALOG or CUSTOM_DIALOG.
	 * @param suffixFilter The file extensions to filter on, or null for none.
	 * @param def_suffix The default suffix to add to the file name in a save dialog when the name has none,
	 * 					 or null for none.
	 * @return The absolute path of the selected file or null for a cancelled dialog.
	 */
	public static String showFileDialog(Component parent, String filename, boolean selectFile, int dialogType, String [] suffixFilter, String def_suffix) {
		JFileChooser chooser = getChooser();
			
		/* Set the file name now */
		File currFile = new File("");
		// A null file name makes the File constructor throw, so the empty File is kept instead.
		try {
			currFile = new File(filename); 
		} catch (Exception ee) {}

		chooser.setCurrentDirectory(currFile);
		if (selectFile)
			chooser.setSelectedFile(currFile);		
		else
			chooser.setSelectedFile(null);
			
		// Filters from an earlier call are removed, since the shared chooser keeps them.
		FileFilter [] filters = chooser.getChoosableFileFilters();
		if (filters != null) {
			for (int i = 0; i < filters.length; ++i)
				chooser.removeChoosableFileFilter(filters[i]);						
		}
		
		FileFilter fltr = chooser.getAcceptAllFileFilter();
		chooser.addChoosableFileFilter(fltr);
		
		/* Add the filters in case there is one requested */
		if (suffixFilter != null) {
			FileFilter eFilter = new FileNameExtensionFilter("*." + String.join(", *.", suffixFilter), suffixFilter); //$NON-NLS-1$ //$NON-NLS-2$
			chooser.addChoosableFileFilter(eFilter);
			chooser.setFileFilter(eFilter);
		}
		
		// An unknown dialog type shows nothing, leaves -1 and returns null.
		int retVal = -1;

		
		/* Show the dialog of the requested type */
		if (dialogType == OPEN_DIALOG)
			retVal = chooser.showOpenDialog(parent);
		else if (dialogType == SAVE_DIALOG) 
			retVal = chooser.showSaveDialog(parent);
		else if (dialogType == CUSTOM_DIALOG)
			retVal = chooser.showDialog(parent, "Choose");

		String fileName = null;

		if (retVal == JFileChooser.APPROVE_OPTION) {
			fileName = chooser.getSelectedFile().getAbsolutePath();
			// The default suffix is added only when the chosen name has no extension of its own.
			if (dialogType == SAVE_DIALOG && !TextUtil.isEmpty(def_suffix) && TextUtil.isEmpty(getFileExtension(chooser.getSelectedFile())))
				fileName += "." + def_suffix;
		} 

		return fileName;		
	}

	/**
	 * Show an open dialog box that allows several files to be selected
	 * @param parent The component that is the call and calling the file dialog box 
	 * @param filename The file or directory the dialog starts in.
	 * @param selectFile Whether the given file is preselected.
	 * @param suffixFilter The file extensions to filter on, or null for none.
	 * @return The selected files or null for a cancelled dialog.
	 */
	public static File [] showMultiFileDialog(Component parent, String filename, boolean selectFile, String [] suffixFilter) {
		JFileChooser chooser = getChooser();
		// Multi-selection is left on for the shared chooser after this call.
		chooser.setMultiSelectionEnabled(true);

		/* Set the file name now */
		File currFile = new File("");
		try {
			currFile = new File(filename); 
		} catch (Exception ee) {}

		chooser.setCurrentDirectory(currFile);
		if (selectFile)
			chooser.setSelectedFile(currFile);		
		else
			chooser.setSelectedFile(null);
			
		FileFilter [] filters = chooser.getChoosableFileFilters();
		if (filters != null) {
			for (int i = 0; i < filters.length; ++i)
				chooser.removeChoosableFileFilter(filters[i]);						
		}
		
		FileFilter fltr = chooser.getAcceptAllFileFilter();
		chooser.addChoosableFileFilter(fltr);
		
		/* Add the filters in case there is one requested */
		if (suffixFilter != null) {
			FileFilter eFilter = new FileNameExtensionFilter("*." + String.join(", *.", suffixFilter), suffixFilter); //$NON-NLS-1$ //$NON-NLS-2$
			chooser.addChoosableFileFilter(eFilter);
			chooser.setFileFilter(eFilter);
		}
		
		int retVal = chooser.showOpenDialog(parent);
		if (retVal == JFileChooser.APPROVE_OPTION) 
			return chooser.getSelectedFiles();

		return null;		
	}

	/** get the file extension in lower case, if there is any */
	public static String getFileExtension(File file) {
		String ext = null;
		String s = file.getName();
		int i = s.lastIndexOf('.');

		// A dot at the very start (hidden files) or end yields no extension, so null is returned.
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i+1).toLowerCase();
		}
		return ext;
	}
}
