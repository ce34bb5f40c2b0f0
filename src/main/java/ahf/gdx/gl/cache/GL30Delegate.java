/*
 * Implements the libGDX GL30 interface by passing each OpenGL ES 3.0 call unchanged to a wrapped
 * GL30 and returning its result as is. GL20 calls not overridden here come from CachedGL20, which
 * is built on the same wrapped object; the methods below touch no cached state.
 */
package ahf.gdx.gl.cache;

import com.badlogic.gdx.graphics.GL30;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

final class GL30Delegate extends CachedGL20 implements GL30 {

	/**
	 * Held with its GL30 type so the 3.0-only methods, which a GL20 reference could not reach, can
	 * be called on it.
	 */
	private GL30 delegate;

	/**
	 * The same object goes to CachedGL20, so inherited GL20 calls and the calls here act on one
	 * context.
	 */
	GL30Delegate(GL30 delegate) {
		super(delegate);
		this.delegate = delegate;
	}

	/**
	 * Selects the color buffer that glReadPixels and glBlitFramebuffer read from.
	 */
	@Override
	public final void glReadBuffer(int mode) {
		delegate.glReadBuffer(mode);
	}

	/**
	 * Indexed draw from client memory; start and end state the smallest and largest index used,
	 * letting the driver bound its vertex fetch.
	 */
	@Override
	public final void glDrawRangeElements(int mode, int start, int end, int count, int type, Buffer indices) {
		delegate.glDrawRangeElements(mode, start, end, count, type, indices);
	}

	/**
	 * Here offset is a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER; with unsigned short
	 * indices, starting at index 12 means offset 24.
	 */
	@Override
	public final void glDrawRangeElements(int mode, int start, int end, int count, int type, int offset) {
		delegate.glDrawRangeElements(mode, start, end, count, type, offset);
	}

	/**
	 * Allocates one mip level of a 3D or array texture, with depth as the slice or layer count,
	 * and fills it from client memory.
	 */
	@Override
	public final void glTexImage3D(int target, int level, int internalFormat, int width, int height, int depth,
			int border, int format, int type, Buffer pixels) {
		delegate.glTexImage3D(target, level, internalFormat, width, height, depth, border, format, type, pixels);
	}

	/**
	 * Reads pixels from the buffer bound to GL_PIXEL_UNPACK_BUFFER, starting at this byte offset.
	 */
	@Override
	public final void glTexImage3D(int target, int level, int internalFormat, int width, int height, int depth,
			int border, int format, int type, int offset) {
		delegate.glTexImage3D(target, level, internalFormat, width, height, depth, border, format, type, offset);
	}

	/**
	 * Replaces a width by height by depth box of texels with corner xoffset, yoffset, zoffset,
	 * keeping the existing storage.
	 */
	@Override
	public final void glTexSubImage3D(int target, int level, int xoffset, int yoffset, int zoffset, int width,
			int height, int depth, int format, int type, Buffer pixels) {
		delegate.glTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, type, pixels);
	}

	@Override
	public final void glTexSubImage3D(int target, int level, int xoffset, int yoffset, int zoffset, int width,
			int height, int depth, int format, int type, int offset) {
		delegate.glTexSubImage3D(target, level, xoffset, yoffset, zoffset, width, height, depth, format, type, offset);
	}

	/**
	 * Copies a width by height rectangle of the current read buffer into the single slice zoffset.
	 */
	@Override
	public final void glCopyTexSubImage3D(int target, int level, int xoffset, int yoffset, int zoffset, int x, int y,
			int width, int height) {
		delegate.glCopyTexSubImage3D(target, level, xoffset, yoffset, zoffset, x, y, width, height);
	}

	/**
	 * Writes n new names into ids from ids[offset]; n 2 with offset 3 fills ids[3] and ids[4].
	 */
	@Override
	public final void glGenQueries(int n, int[] ids, int offset) {
		delegate.glGenQueries(n, ids, offset);
	}

	@Override
	public final void glGenQueries(int n, IntBuffer ids) {
		delegate.glGenQueries(n, ids);
	}

	@Override
	public final void glDeleteQueries(int n, int[] ids, int offset) {
		delegate.glDeleteQueries(n, ids, offset);
	}

	@Override
	public final void glDeleteQueries(int n, IntBuffer ids) {
		delegate.glDeleteQueries(n, ids);
	}

	/**
	 * True only once the name has been used by glBeginQuery and not deleted; a generated but
	 * unused name gives false.
	 */
	@Override
	public final boolean glIsQuery(int id) {
		return delegate.glIsQuery(id);
	}

	/**
	 * Only one query per target can be active; it stays open until glEndQuery with the same
	 * target.
	 */
	@Override
	public final void glBeginQuery(int target, int id) {
		delegate.glBeginQuery(target, id);
	}

	@Override
	public final void glEndQuery(int target) {
		delegate.glEndQuery(target);
	}

	@Override
	public final void glGetQueryiv(int target, int pname, IntBuffer params) {
		delegate.glGetQueryiv(target, pname, params);
	}

	/**
	 * Reading GL_QUERY_RESULT may block until the GPU finishes; checking GL_QUERY_RESULT_AVAILABLE
	 * first avoids that wait.
	 */
	@Override
	public final void glGetQueryObjectuiv(int id, int pname, IntBuffer params) {
		delegate.glGetQueryObjectuiv(id, pname, params);
	}

	/**
	 * False means the data became corrupt while mapped and must be uploaded again; the mapping
	 * ends either way.
	 */
	@Override
	public final boolean glUnmapBuffer(int target) {
		return delegate.glUnmapBuffer(target);
	}

	@Override
	public final Buffer glGetBufferPointerv(int target, int pname) {
		return delegate.glGetBufferPointerv(target, pname);
	}

	/**
	 * Routes fragment outputs 0 to n-1 to the buffers listed in bufs, such as color attachments or
	 * GL_NONE.
	 */
	@Override
	public final void glDrawBuffers(int n, IntBuffer bufs) {
		delegate.glDrawBuffers(n, bufs);
	}

	/**
	 * Names read columns by rows: a 2x3 matrix is 6 floats, so count 2 reads 12 floats from value.
	 */
	@Override
	public final void glUniformMatrix2x3fv(int location, int count, boolean transpose, FloatBuffer value) {
		delegate.glUniformMatrix2x3fv(location, count, transpose, value);
	}

	@Override
	public final void glUniformMatrix3x2fv(int location, int count, boolean transpose, FloatBuffer value) {
		delegate.glUniformMatrix3x2fv(location, count, transpose, value);
	}

	@Override
	public final void glUniformMatrix2x4fv(int location, int count, boolean transpose, FloatBuffer value) {
		delegate.glUniformMatrix2x4fv(location, count, transpose, value);
	}

	@Override
	public final void glUniformMatrix4x2fv(int location, int count, boolean transpose, FloatBuffer value) {
		delegate.glUniformMatrix4x2fv(location, count, transpose, value);
	}

	/**
	 * 3x4 and 4x3 matrices take 12 floats each, so count 3 reads 36.
	 */
	@Override
	public final void glUniformMatrix3x4fv(int location, int count, boolean transpose, FloatBuffer value) {
		delegate.glUniformMatrix3x4fv(location, count, transpose, value);
	}

	@Override
	public final void glUniformMatrix4x3fv(int location, int count, boolean transpose, FloatBuffer value) {
		delegate.glUniformMatrix4x3fv(location, count, transpose, value);
	}

	/**
	 * Copies a read framebuffer rectangle into a draw framebuffer rectangle, scaling if sizes
	 * differ, so 0,0,640,480 to 0,0,320,240 halves it. Depth or stencil bits in mask require
	 * GL_NEAREST.
	 */
	@Override
	public final void glBlitFramebuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1,
			int dstY1, int mask, int filter) {
		delegate.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
	}

	/**
	 * The driver may allocate more samples than requested, up to its maximum, but not fewer.
	 */
	@Override
	public final void glRenderbufferStorageMultisample(int target, int samples, int internalformat, int width,
			int height) {
		delegate.glRenderbufferStorageMultisample(target, samples, internalformat, width, height);
	}

	/**
	 * Attaches one layer of a 3D or array texture level, so rendering writes into that slice only.
	 */
	@Override
	public final void glFramebufferTextureLayer(int target, int attachment, int texture, int level, int layer) {
		delegate.glFramebufferTextureLayer(target, attachment, texture, level, layer);
	}

	/**
	 * offset counts from the start of the mapped range, not the buffer, and applies only to ranges
	 * mapped with GL_MAP_FLUSH_EXPLICIT_BIT.
	 */
	@Override
	public final void glFlushMappedBufferRange(int target, int offset, int length) {
		delegate.glFlushMappedBufferRange(target, offset, length);
	}

	/**
	 * Array 0 unbinds; the element array buffer binding is stored in the bound vertex array
	 * object, so it changes with this call.
	 */
	@Override
	public final void glBindVertexArray(int array) {
		delegate.glBindVertexArray(array);
	}

	@Override
	public final void glDeleteVertexArrays(int n, int[] arrays, int offset) {
		delegate.glDeleteVertexArrays(n, arrays, offset);
	}

	@Override
	public final void glDeleteVertexArrays(int n, IntBuffer arrays) {
		delegate.glDeleteVertexArrays(n, arrays);
	}

	@Override
	public final void glGenVertexArrays(int n, int[] arrays, int offset) {
		delegate.glGenVertexArrays(n, arrays, offset);
	}

	@Override
	public final void glGenVertexArrays(int n, IntBuffer arrays) {
		delegate.glGenVertexArrays(n, arrays);
	}

	@Override
	public final boolean glIsVertexArray(int array) {
		return delegate.glIsVertexArray(array);
	}

	/**
	 * Starts capturing vertex shader outputs into the bound feedback buffers; primitiveMode is
	 * GL_POINTS, GL_LINES or GL_TRIANGLES.
	 */
	@Override
	public final void glBeginTransformFeedback(int primitiveMode) {
		delegate.glBeginTransformFeedback(primitiveMode);
	}

	@Override
	public final void glEndTransformFeedback() {
		delegate.glEndTransformFeedback();
	}

	/**
	 * Binds bytes offset to offset+size-1 (offset 256 and size 64 cover 256 to 319) to slot index
	 * and to the generic target binding.
	 */
	@Override
	public final void glBindBufferRange(int target, int index, int buffer, int offset, int size) {
		delegate.glBindBufferRange(target, index, buffer, offset, size);
	}

	@Override
	public final void glBindBufferBase(int target, int index, int buffer) {
		delegate.glBindBufferBase(target, index, buffer);
	}

	/**
	 * Takes effect only at the next link of program.
	 */
	@Override
	public final void glTransformFeedbackVaryings(int program, String[] varyings, int bufferMode) {
		delegate.glTransformFeedbackVaryings(program, varyings, bufferMode);
	}

	/**
	 * Unlike glVertexAttribPointer, integer data reaches int or uint shader inputs unconverted and
	 * unnormalized; offset is into the bound array buffer.
	 */
	@Override
	public final void glVertexAttribIPointer(int index, int size, int type, int stride, int offset) {
		delegate.glVertexAttribIPointer(index, size, type, stride, offset);
	}

	@Override
	public final void glGetVertexAttribIiv(int index, int pname, IntBuffer params) {
		delegate.glGetVertexAttribIiv(index, pname, params);
	}

	@Override
	public final void glGetVertexAttribIuiv(int index, int pname, IntBuffer params) {
		delegate.glGetVertexAttribIuiv(index, pname, params);
	}

	@Override
	public final void glVertexAttribI4i(int index, int x, int y, int z, int w) {
		delegate.glVertexAttribI4i(index, x, y, z, w);
	}

	@Override
	public final void glVertexAttribI4ui(int index, int x, int y, int z, int w) {
		delegate.glVertexAttribI4ui(index, x, y, z, w);
	}

	@Override
	public final void glGetUniformuiv(int program, int location, IntBuffer params) {
		delegate.glGetUniformuiv(program, location, params);
	}

	/**
	 * Returns -1 when name is not an output of the linked program.
	 */
	@Override
	public final int glGetFragDataLocation(int program, String name) {
		return delegate.glGetFragDataLocation(program, name);
	}

	@Override
	public final void glUniform1uiv(int location, int count, IntBuffer value) {
		delegate.glUniform1uiv(location, count, value);
	}

	@Override
	public final void glUniform3uiv(int location, int count, IntBuffer value) {
		delegate.glUniform3uiv(location, count, value);
	}

	@Override
	public final void glUniform4uiv(int location, int count, IntBuffer value) {
		delegate.glUniform4uiv(location, count, value);
	}

	/**
	 * For GL_COLOR, drawbuffer picks an entry set by glDrawBuffers; GL_STENCIL needs drawbuffer 0.
	 */
	@Override
	public final void glClearBufferiv(int buffer, int drawbuffer, IntBuffer value) {
		delegate.glClearBufferiv(buffer, drawbuffer, value);
	}

	@Override
	public final void glClearBufferuiv(int buffer, int drawbuffer, IntBuffer value) {
		delegate.glClearBufferuiv(buffer, drawbuffer, value);
	}

	@Override
	public final void glClearBufferfv(int buffer, int drawbuffer, FloatBuffer value) {
		delegate.glClearBufferfv(buffer, drawbuffer, value);
	}

	/**
	 * Clears depth and stencil in one call; buffer must be GL_DEPTH_STENCIL and drawbuffer 0.
	 */
	@Override
	public final void glClearBufferfi(int buffer, int drawbuffer, float depth, int stencil) {
		delegate.glClearBufferfi(buffer, drawbuffer, depth, stencil);
	}

	@Override
	public final String glGetStringi(int name, int index) {
		return delegate.glGetStringi(name, index);
	}

	/**
	 * GL_COPY_READ_BUFFER and GL_COPY_WRITE_BUFFER let copies run without disturbing other buffer
	 * bindings.
	 */
	@Override
	public final void glCopyBufferSubData(int readTarget, int writeTarget, int readOffset, int writeOffset, int size) {
		delegate.glCopyBufferSubData(readTarget, writeTarget, readOffset, writeOffset, size);
	}

	/**
	 * Gives one index per name, or GL_INVALID_INDEX for a name not active in program.
	 */
	@Override
	public final void glGetUniformIndices(int program, String[] uniformNames, IntBuffer uniformIndices) {
		delegate.glGetUniformIndices(program, uniformNames, uniformIndices);
	}

	@Override
	public final void glGetActiveUniformsiv(int program, int uniformCount, IntBuffer uniformIndices, int pname,
			IntBuffer params) {
		delegate.glGetActiveUniformsiv(program, uniformCount, uniformIndices, pname, params);
	}

	@Override
	public final int glGetUniformBlockIndex(int program, String uniformBlockName) {
		return delegate.glGetUniformBlockIndex(program, uniformBlockName);
	}

	@Override
	public final void glGetActiveUniformBlockiv(int program, int uniformBlockIndex, int pname, IntBuffer params) {
		delegate.glGetActiveUniformBlockiv(program, uniformBlockIndex, pname, params);
	}

	@Override
	public final void glGetActiveUniformBlockName(int program, int uniformBlockIndex, Buffer length, Buffer name) {
		delegate.glGetActiveUniformBlockName(program, uniformBlockIndex, length, name);
	}

	@Override
	public final String glGetActiveUniformBlockName(int program, int uniformBlockIndex) {
		return delegate.glGetActiveUniformBlockName(program, uniformBlockIndex);
	}

	/**
	 * Connects the block to a binding point, which glBindBufferBase or glBindBufferRange then
	 * fills with a GL_UNIFORM_BUFFER.
	 */
	@Override
	public final void glUniformBlockBinding(int program, int uniformBlockIndex, int uniformBlockBinding) {
		delegate.glUniformBlockBinding(program, uniformBlockIndex, uniformBlockBinding);
	}

	/**
	 * Draws the range instanceCount times; gl_InstanceID runs from 0 to instanceCount minus 1.
	 */
	@Override
	public final void glDrawArraysInstanced(int mode, int first, int count, int instanceCount) {
		delegate.glDrawArraysInstanced(mode, first, count, instanceCount);
	}

	/**
	 * indices is a byte offset into the bound element array buffer, as in the offset form of
	 * glDrawRangeElements.
	 */
	@Override
	public final void glDrawElementsInstanced(int mode, int count, int type, int indices, int instanceCount) {
		delegate.glDrawElementsInstanced(mode, count, type, indices, instanceCount);
	}

	@Override
	public final void glGetInteger64v(int pname, LongBuffer params) {
		delegate.glGetInteger64v(pname, params);
	}

	@Override
	public final void glGetBufferParameteri64v(int target, int pname, LongBuffer params) {
		delegate.glGetBufferParameteri64v(target, pname, params);
	}

	@Override
	public final void glGenSamplers(int count, int[] samplers, int offset) {
		delegate.glGenSamplers(count, samplers, offset);
	}

	@Override
	public final void glGenSamplers(int count, IntBuffer samplers) {
		delegate.glGenSamplers(count, samplers);
	}

	@Override
	public final void glDeleteSamplers(int count, int[] samplers, int offset) {
		delegate.glDeleteSamplers(count, samplers, offset);
	}

	@Override
	public final void glDeleteSamplers(int count, IntBuffer samplers) {
		delegate.glDeleteSamplers(count, samplers);
	}

	@Override
	public final boolean glIsSampler(int sampler) {
		return delegate.glIsSampler(sampler);
	}

	/**
	 * A bound sampler overrides the filtering and wrap parameters of the unit's texture; sampler 0
	 * restores them.
	 */
	@Override
	public final void glBindSampler(int unit, int sampler) {
		delegate.glBindSampler(unit, sampler);
	}

	@Override
	public final void glSamplerParameteri(int sampler, int pname, int param) {
		delegate.glSamplerParameteri(sampler, pname, param);
	}

	@Override
	public final void glSamplerParameteriv(int sampler, int pname, IntBuffer param) {
		delegate.glSamplerParameteriv(sampler, pname, param);
	}

	@Override
	public final void glSamplerParameterf(int sampler, int pname, float param) {
		delegate.glSamplerParameterf(sampler, pname, param);
	}

	@Override
	public final void glSamplerParameterfv(int sampler, int pname, FloatBuffer param) {
		delegate.glSamplerParameterfv(sampler, pname, param);
	}

	@Override
	public final void glGetSamplerParameteriv(int sampler, int pname, IntBuffer params) {
		delegate.glGetSamplerParameteriv(sampler, pname, params);
	}

	@Override
	public final void glGetSamplerParameterfv(int sampler, int pname, FloatBuffer params) {
		delegate.glGetSamplerParameterfv(sampler, pname, params);
	}

	/**
	 * Divisor 0 advances per vertex; divisor N advances once every N instances, so divisor 2 over
	 * 6 instances reads 3 elements.
	 */
	@Override
	public final void glVertexAttribDivisor(int index, int divisor) {
		delegate.glVertexAttribDivisor(index, divisor);
	}

	/**
	 * The bound object holds the buffer bindings that glBeginTransformFeedback captures into.
	 */
	@Override
	public final void glBindTransformFeedback(int target, int id) {
		delegate.glBindTransformFeedback(target, id);
	}

	@Override
	public final void glDeleteTransformFeedbacks(int n, int[] ids, int offset) {
		delegate.glDeleteTransformFeedbacks(n, ids, offset);
	}

	@Override
	public final void glDeleteTransformFeedbacks(int n, IntBuffer ids) {
		delegate.glDeleteTransformFeedbacks(n, ids);
	}

	@Override
	public final void glGenTransformFeedbacks(int n, int[] ids, int offset) {
		delegate.glGenTransformFeedbacks(n, ids, offset);
	}

	@Override
	public final void glGenTransformFeedbacks(int n, IntBuffer ids) {
		delegate.glGenTransformFeedbacks(n, ids);
	}

	@Override
	public final boolean glIsTransformFeedback(int id) {
		return delegate.glIsTransformFeedback(id);
	}

	/**
	 * While paused nothing is captured and another feedback object may be bound;
	 * glResumeTransformFeedback continues appending.
	 */
	@Override
	public final void glPauseTransformFeedback() {
		delegate.glPauseTransformFeedback();
	}

	@Override
	public final void glResumeTransformFeedback() {
		delegate.glResumeTransformFeedback();
	}

	@Override
	public final void glProgramParameteri(int program, int pname, int value) {
		delegate.glProgramParameteri(program, pname, value);
	}

	/**
	 * Lets the driver discard the listed attachments' contents instead of preserving them.
	 */
	@Override
	public final void glInvalidateFramebuffer(int target, int numAttachments, IntBuffer attachments) {
		delegate.glInvalidateFramebuffer(target, numAttachments, attachments);
	}

	@Override
	public final void glInvalidateSubFramebuffer(int target, int numAttachments, IntBuffer attachments, int x, int y,
			int width, int height) {
		delegate.glInvalidateSubFramebuffer(target, numAttachments, attachments, x, y, width, height);
	}

	/**
	 * Overridden so this call reaches the delegate directly, whatever CachedGL20 does with it; ptr
	 * is client memory, not a buffer offset.
	 */
	@Override
	@Deprecated
	public final void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
		delegate.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
	}

	/**
	 * Maps length bytes from offset; access bits such as GL_MAP_WRITE_BIT set the allowed use, and
	 * the view is valid until glUnmapBuffer.
	 */
	@Override
	public final Buffer glMapBufferRange(int target, int offset, int length, int access) {
		return delegate.glMapBufferRange(target, offset, length, access);
	}

}
