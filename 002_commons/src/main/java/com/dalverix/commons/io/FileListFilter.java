package com.dalverix.commons.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the interface of FilenameFilter and FileFilter interfaces.
 * This class supports "AND" and "OR" aggregations.
 * With "AND", a file is accepted only if it matches all of the given patterns,
 * custom filters and conditions. With "OR", a file is accepted if it matches
 * one of the given patterns or custom filters, or if the conditions hold.
 * 
 */
public class FileListFilter implements FileFilter, FilenameFilter, Serializable {

	/** Unique object ID. */
	private static final long serialVersionUID = 57136625871976836L;

	/** The constant value for AGGREGATION_AND. */
	public static final String AGGREGATION_AND = "AND";

	/** The constant value for AGGREGATION_OR. */
	public static final String AGGREGATION_OR = "OR";

	/** The logic type for Aggregation. */
	private String aggregation = AGGREGATION_AND;

	/** Files which match the specified pattern will be added into result list. */
	private List patterns = null;

	/**
	 * Directories which match the specified pattern will be added into result
	 * list.
	 */
	private List dirPatterns = null;

	/**
	 * Put all custom filters in this filter container and call them if
	 * necessary.
	 */
	private List filters = null;

	/** If true, only files can be read can be added into result list. */
	private boolean onlyCanRead = false;

	/** If true, only files can be written can be added into result list. */
	private boolean onlyCanWrite = false;

	/** If true, only directory can be added into result list. */
	private boolean onlyDirectory = false;

	/** If true, only empty files can be added into result list. */
	private boolean onlyEmptyFile = false;

	/** If true, only normal files can be added into result list. */
	private boolean onlyFile = false;

	/** If true, only hidden files can be added into result list. */
	private boolean hiddenFile = false;

	/** If true, only visible files can be added into result list. */
	private boolean visibleFile = false;

	/** If > -1 then only files smaller than the specified value will be accepted. */
	private long sizeBigger = -1L;

	/** If > -1 then only files bigger than the specified value will be accepted. */
	private long sizeSmaller = -1L;

	/**
	 * Constructor of the FileListFilter.
	 */
	public FileListFilter() {
		super();
		this.patterns = new ArrayList();
		this.dirPatterns = new ArrayList();
	}

	/**
	 * Constructor of the FileListFilter.
	 * 
	 * @param pattern The pattern which normal files should match.
	 */
	public FileListFilter(String pattern) {
		super();
		this.patterns = new ArrayList();
		this.dirPatterns = new ArrayList();
		this.patterns.add(pattern);
	}

	/**
	 * Constructor of the FileListFilter.
	 * 
	 * @param pattern The pattern which normal file names should match.
	 * @param dirPattern The pattern which directory names should match.
	 */
	public FileListFilter(String pattern, String dirPattern) {
		super();
		this.patterns = new ArrayList();
		this.dirPatterns = new ArrayList();
		this.patterns.add(pattern);
		this.dirPatterns.add(dirPattern);
	}

	/**
	 * Check whether the file matches the specified conditions. If aggregation
	 * is "AND", all conditions should be matched at the same time. If
	 * aggregation is "OR", one of the conditions is matched, true will be
	 * returned. During the checking, "patterns" is to check normal file which
	 * the name should be matched with the wild card pattern value and
	 * "dirPatterns" is to check the file name which is directory and should be
	 * matched with the wild card pattern.
	 * 
	 * @param file The file to be checked.
	 * @return true if the file matches the specified conditions.
	 */
	public boolean accept(File file) {
		if (file == null)
			return false;

		boolean isMatchOne = AGGREGATION_OR.equals(aggregation);
		if (isMatchOne) {
			// Check normal file with the patterns.
			if (!(patterns == null) && !file.isDirectory()) {
				for (int i = 0; i < patterns.size(); i++) {
					if (FileUtil.wildcardMatch(file.getName(), (String) patterns.get(i), false))
						return true;
				}// End of for(...)
			}// End of if(...)

			// Check if the file is a directory with the dirPatterns.
			else if (!(dirPatterns == null) && file.isDirectory()) {
				for (int i = 0; i < dirPatterns.size(); i++) {
					if (FileUtil.wildcardMatch(file.getName(), (String) dirPatterns.get(i), false))
						return true;
				}// End of for(...)
			}// End of else if(...)

			// Using the custom filters to check the file.
			if (!(filters == null)) {
				for (int i = 0; i < filters.size(); i++) {
					if (((FileFilter) filters.get(i)).accept(file))
						return true;
				}// End of for(...)
			}// End of if(...)

			return (this.onlyCanRead && file.canRead()) || (this.onlyCanWrite && file.canWrite())
					|| (this.onlyDirectory && file.isDirectory()) || (this.onlyEmptyFile && (file.length() == 0))
					|| (this.onlyFile && file.isFile()) || (this.hiddenFile && file.isHidden()) || (this.visibleFile
					&& !file.isHidden()) || ((this.sizeBigger >= 0) && (file.length() < sizeBigger)) || ((this.sizeSmaller >= 0)
					&& (file.length() > sizeSmaller));
		}// End of if(isMatchOne)

		/* If the setting of "aggregation" is "AND", all of the filters
		 * should be used at the same time and return true only if all conditions
		 * are matched.
		 */
		// Check normal file with the patterns.
		if (!(patterns == null) && !file.isDirectory()) {
			for (int i = 0; i < patterns.size(); i++) {
				if (!FileUtil.wildcardMatch(file.getName(), (String) patterns.get(i), false))
					return false;
			}// End of for(...)
		}// End of if(...)

		// Check if the file is a directory with the dirPatterns.
		else if (!(dirPatterns == null) && file.isDirectory()) {
			for (int i = 0; i < dirPatterns.size(); i++) {
				if (!FileUtil.wildcardMatch(file.getName(), (String) dirPatterns.get(i), false))
					return false;
			}// End of for(...)
		}// End of else if(...)

		// Using the custom filters to check the file.
		if (!(filters == null)) {
			for (int i = 0; i < filters.size(); i++) {
				if (!((FileFilter) filters.get(i)).accept(file))
					return false;
			}// End of for(...)
		}// End of if(...)

		return (!this.onlyCanRead || file.canRead()) && (!this.onlyCanWrite || file.canWrite())
				&& (!this.onlyDirectory || file.isDirectory()) && (!this.onlyEmptyFile || (file.length() == 0))
				&& (!this.onlyFile || file.isFile()) && (!this.hiddenFile || file.isHidden())
				&& (!this.visibleFile || !file.isHidden()) && ((this.sizeBigger < 0) || (file.length() < sizeBigger))
				&& ((this.sizeSmaller < 0) || (file.length() > sizeSmaller));
	}

	/**
	 * Check whether the file matches the specified conditions. If aggregation
	 * is "AND", all conditions should be matched at the same time. If
	 * aggregation is "OR", one of the conditions is matched, true will be
	 * returned. During the checking, "patterns" is to check normal file which
	 * the name should be matched with the wild card pattern value and
	 * "dirPatterns" is to check the file name which is directory and should be
	 * matched with the wild card pattern.
	 * 
	 * @param dir The directory of the given file.
	 * @param filename The file name.
	 * @return true if the file matches the specified conditions.
	 */
	public boolean accept(File dir, String filename) {
		if (dir == null || filename == null)
			return false;

		File file = new File(new StringBuffer().append(dir.getAbsolutePath()).append("/").append(filename).toString());
		return accept(file);
	}

	/**
	 * Set whether only files which can be read can be added into the result
	 * list.
	 * 
	 * @param canRead If true, files which can be read can be added into result
	 *            list. If false, no need to check whether the file can be read
	 *            or not.
	 */
	public void setOnlyCanRead(boolean canRead) {
		this.onlyCanRead = canRead;
	}

	/**
	 * Get whether only files which can be read can be added into the result
	 * list.
	 * 
	 * @return If true, only files which can be read can be added into result
	 *         list.
	 */
	public boolean onlyCanRead() {
		return this.onlyCanRead;
	}

	/**
	 * Set whether only files which can be written can be added into the result
	 * list.
	 * 
	 * @param canWrite If true, files which can be written can be added into
	 *            result list. If false, no need to check whether the file can
	 *            be written or not.
	 */
	public void setOnlyCanWrite(boolean canWrite) {
		this.onlyCanWrite = canWrite;
	}

	/**
	 * Get whether only files which can be written can be added into the result
	 * list.
	 * 
	 * @return If true, only files which can be written can be added into result
	 *         list.
	 */
	public boolean onlyCanWrite() {
		return this.onlyCanWrite;
	}

	/**
	 * Set whether only directories can be added into the result list.
	 * 
	 * @param onlyDir If true, directories can be added into result list. If
	 *            false, no need to check whether the file is a directory or not.
	 */
	public void setOnlyDirectory(boolean onlyDir) {
		this.onlyDirectory = onlyDir;
	}

	/**
	 * Get whether only directories can be added into the result list.
	 * 
	 * @return If true, only directories can be added into result list.
	 */
	public boolean onlyDirectory() {
		return this.onlyDirectory;
	}

	/**
	 * Set whether only empty files can be added into the result list.
	 * 
	 * @param emptyFile If true, empty files can be added into result list. If
	 *            false, no need to check whether the file is an empty file or
	 *            not.
	 */
	public void setOnlyEmptyFile(boolean emptyFile) {
		this.onlyEmptyFile = emptyFile;
	}

	/**
	 * Get whether only empty files can be added into the result list.
	 * 
	 * @return If true, only empty files can be added into result list.
	 */
	public boolean onlyEmptyFile() {
		return this.onlyEmptyFile;
	}

	/**
	 * Set whether only normal files can be added into the result list.
	 * 
	 * @param onlyFile If true, normal files can be added into result list. If
	 *            false, no need to check whether the file is a normal file or
	 *            not
	 */
	public void setOnlyFile(boolean onlyFile) {
		this.onlyFile = onlyFile;
	}

	/**
	 * Get whether only normal files can be added into the result list.
	 * 
	 * @return If true, only normal files can be added into the result list.
	 */
	public boolean onlyFile() {
		return this.onlyFile;
	}

	/**
	 * Set whether hidden/visible files can be added into the result list.
	 * 
	 * @param hiddenFile If true, hidden files can be added into result list. If
	 *            false, no need to check whether the file is hidden or not.
	 * @param visibleFile If true, visible files can be added into result
	 *            list. If false, no need to check whether the file is hidden or
	 *            not.
	 */
	public void setVisibility(boolean hiddenFile, boolean visibleFile) {
		this.hiddenFile = hiddenFile;
		this.visibleFile = visibleFile;
	}

	/**
	 * Determines whether hidden files can be added into the result list.
	 * 
	 * @return true if only hidden files are accepted.
	 */
	public boolean acceptHiddenFile() {
		return this.hiddenFile;
	}

	/**
	 * Determines whether visible files can be added into the result list.
	 * 
	 * @return true if only visible files are accepted.
	 */
	public boolean acceptVisibleFile() {
		return this.visibleFile;
	}

	/**
	 * Set the size below which files are accepted.
	 * 
	 * @param size The size to the result list only if the size of the file is
	 *            lower than the given value.
	 */
	public void setSizeBigger(long size) {
		this.sizeBigger = size;
	}

	/**
	 * Get the given size to check the files.
	 * 
	 * @return Files with size of a smaller size will be added to the result
	 *         list.
	 */
	public long getSizeBigger() {
		return this.sizeBigger;
	}

	/**
	 * Set the size above which files are accepted.
	 * 
	 * @param size The size to the result list only if the size of the file is
	 *            bigger than the given value.
	 */
	public void setSizeSmaller(long size) {
		this.sizeSmaller = size;
	}

	/**
	 * Get the given size to check the files.
	 * 
	 * @return Only files with size of a bigger size can be added to the result
	 *         list.
	 */
	public long getSizeSmaller() {
		return this.sizeSmaller;
	}

	/**
	 * Add matched directory pattern.
	 * 
	 * @param pattern Wild card pattern to match the directory.
	 */
	public void addMatchDirPattern(String pattern) {
		if (dirPatterns == null)
			dirPatterns = new ArrayList();
		this.dirPatterns.add(pattern);
	}

	/**
	 * Add all of the matched directory patterns.
	 * 
	 * @param pattern The array includes the patterns.
	 */
	public void addMatchDirPattern(String[] pattern) {
		if (dirPatterns == null)
			dirPatterns = new ArrayList();
		if ((pattern != null) && (pattern.length > 0)) {
			for (int i = 0; i < pattern.length; i++) {
				dirPatterns.add(pattern[i]);
			}// End of for(...)
		}// End of if(...)
	}

	/**
	 * Get all of the patterns which are used to check directories.
	 * 
	 * @return The array includes the patterns setting.
	 */
	public String[] getMatchDirPattern() {
		String[] result = new String[dirPatterns.size()];
		dirPatterns.toArray(result);
		return result;
	}

	/**
	 * Get the given pattern the check the directories.
	 * 
	 * @param index The index to the list of patterns.
	 * @return The pattern matching the index number.
	 */
	public String getMatchDirPattern(int index) {
		return (String) dirPatterns.get(index);
	}

	/**
	 * Remove the given directory pattern.
	 * 
	 * @param old The pattern to be removed.
	 * @return true The pattern is found and removed successfully.
	 */
	public boolean removeMatchDirPattern(String old) {
		return this.dirPatterns.remove(old);
	}

	/**
	 * Add matched pattern.
	 * 
	 * @param pattern Wild card pattern to match file names.
	 */
	public void addMatchPattern(String pattern) {
		if (this.patterns == null)
			this.patterns = new ArrayList();
		this.patterns.add(pattern);
	}

	/**
	 * Add all of the matched patterns.
	 * 
	 * @param pattern Array to include matched patterns.
	 */
	public void addMatchPattern(String[] pattern) {
		if (this.patterns == null)
			this.patterns = new ArrayList();
		if ((pattern != null) && (pattern.length > 0)) {
			for (int i = 0; i < pattern.length; i++) {
				this.patterns.add(pattern[i]);
			}// End of for(...)
		}// End of if(...)
	}

	/**
	 * Get all of the patterns which are used to check normal files.
	 * 
	 * @return The array includes the patterns setting.
	 */
	public String[] getMatchPattern() {
		String[] result = new String[this.patterns.size()];
		this.patterns.toArray(result);
		return result;
	}

	/**
	 * Get the given pattern to check the normal files.
	 * 
	 * @param index The index to the list of patterns.
	 * @return The pattern matching the index number.
	 */
	public String getMatchPattern(int index) {
		return (String) this.patterns.get(index);
	}

	/**
	 * Remove the given file patterns.
	 * 
	 * @param old The pattern to be removed.
	 * @return true The pattern is found and removed successfully.
	 */
	public boolean removeMatchPattern(String old) {
		return this.patterns.remove(old);
	}

	/**
	 * Set up the logic type for aggregation. If not set, default is "AND".
	 * 
	 * @param logic "AND" or "OR", case insensitive.
	 */
	public void setAggregation(String logic) {
		if (AGGREGATION_AND.equalsIgnoreCase(logic))
			this.aggregation = AGGREGATION_AND;
		else if (AGGREGATION_OR.equalsIgnoreCase(logic))
			this.aggregation = AGGREGATION_OR;
		else
			throw new IllegalArgumentException("Aggregation must be one of 'AND' or 'OR' operation.");
	}

	/**
	 * Add the custom file filter into the filter list.
	 * 
	 * @param filter The implementation of the FileFilter.
	 */
	public void addFileFilter(FileFilter filter) {
		if (this.filters == null) {
			filters = new ArrayList();
		}
		if (filter != null)
			filters.add(filter);
	}
}
