package ahf.gdx.render;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.Stack;

/** Extends {@link FrameBuffer} with a shared stack of active buffers allowing to nest framebuffers in one graphics context. */
public final strictfp class StackedFrameBuffer extends FrameBuffer{
	/**
	 * Shared by every instance; the top entry is the buffer currently bound.
	 */
	private static Stack<StackedFrameBuffer> activeStack=new Stack<StackedFrameBuffer>();
	/** Indicates whether the snapshot has to be updated. */
	private boolean dirty=true;
	/** Cached copy of the buffer's pixels. */
	private ByteTextureData snapshot;
	
	public StackedFrameBuffer(final Format format,int width,int height){
		super(format,width,height,false);
	}
	public StackedFrameBuffer(final Format format,int width,int height,final boolean hasDepth,final boolean hasStencil){
		super(format,width,height,hasDepth,hasStencil);
	}
	/** Suspends the buffer on top of the stack, then pushes this buffer and binds it. */
	@Override
	public final void begin(){
		// The previous top is unbound but stays on the stack, so it can be resumed when this one
		// ends.
		if(!activeStack.isEmpty()){
			final StackedFrameBuffer top=activeStack.peek();
			top.endWithoutStack();
		}
		activeStack.push(this);
		super.begin();
	}
	/** Removes this buffer from the stack, ends it if it was on top and resumes the buffer then on top. */
	@Override
	public final void end(){
		// Any end may have changed the pixels, so the next snapshot reads them again.
		this.dirty=true;
		if(activeStack.isEmpty())
			super.end();
		else{	
			final StackedFrameBuffer top=activeStack.peek();
			// Removes this buffer wherever it sits, so out-of-order ends leave the stack
			// consistent; only the top buffer is actually unbound.
			activeStack.remove(this);
			if(top.equals(this))
				super.end();
			if(!activeStack.isEmpty()){
				final StackedFrameBuffer newTop=activeStack.peek();
				// Rebinds the buffer that was suspended when a newer one began.
				newTop.beginWithoutStack();
			}
		}
	}
	/** Returns a snapshot of the buffer's pixels, reading them again if the buffer was ended since the last call. */
	public final ByteTextureData getSnapshot(){
		if(this.dirty){
			if(this.snapshot==null)
				this.snapshot=new ByteTextureData(this.getWidth(),this.getHeight());
			// Binding through begin makes readPixels read from this buffer while nested buffers
			// are suspended.
			this.begin();
			this.snapshot.readPixels();
			this.end();
			// Cleared after end, because end sets the flag again.
			this.dirty=false;
		}
		return this.snapshot;
	}
	/** Ends the underlying buffer without touching the stack. */
	private void endWithoutStack(){
		super.end();
	}
	/** Binds the underlying buffer without touching the stack. */
	private void beginWithoutStack(){
		super.begin();
	}
}
