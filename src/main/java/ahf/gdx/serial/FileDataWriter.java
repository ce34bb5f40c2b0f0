/*
 * DataWriter over a RandomAccessFile opened read-write after any missing parent directories are
 * created. Writing starts at the current end of the file, so data is appended. rewind moves the
 * pointer to zero, so later writes overwrite from the start without truncating.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final strictfp class FileDataWriter extends DataWriter {
	
	private final RandomAccessFile file;
	
	public FileDataWriter(FileHandle file) throws IOException {
		this(file.file());
	}
	
	private FileDataWriter(File file) throws IOException {
		super(new RandomAccessOutput(new RandomAccessFile(withParentDirs(file), "rw")));
		
		this.file = ((RandomAccessOutput) out).file;
		this.file.seek(this.file.length());
	}
	
	// Creates the parent directories before the file is opened.
	private static File withParentDirs(File file) {
		File parent = file.getParentFile();
		if (parent != null) parent.mkdirs();
		return file;
	}
	
	public final void rewind() throws IOException {
		file.seek(0);
	}
}
