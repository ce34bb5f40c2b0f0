package ahf.gdx.core;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public final strictfp class LayeredFileHandle extends FileHandle {

	private FileHandle fallback;

	public LayeredFileHandle() {

	}

	private LayeredFileHandle(File f, Files.FileType t) {
		super(f, t);
	}

	@Override
	public final FileHandle child(String name) {
		FileHandle parent = super.child(name);
		FileHandle fallback = this.fallback != null ? this.fallback.child(name) : parent;
		// Uses the primary child when it is readable and keeps the fallback for deeper lookups;
		// otherwise it returns the fallback child.
		if (this.fallback != null && parent.file().canRead()) {
			LayeredFileHandle h = new LayeredFileHandle(new File(parent.path()), parent.type());
			h.fallback = fallback;
			return h;
		} else {
			return fallback;
		}
	}

	/**
	 * Child lookups try file first and fall back to the matching child of fallback.
	 * Built from the handle's own path: file() of an external handle is already absolute, and
	 * FileHandle.file() would put the external root in front of it once more.
	 */
	public static LayeredFileHandle wrap(FileHandle file, FileHandle fallback) {
		LayeredFileHandle handle = new LayeredFileHandle(new File(file.path()), file.type());
		handle.fallback = fallback;
		return handle;
	}
}
