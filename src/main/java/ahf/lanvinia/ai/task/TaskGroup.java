package ahf.lanvinia.ai.task;

import app.graph.steer.BehaviorList;
import app.graph.steer.PrioritySelector;
import app.graph.steer.SelectorBehavior;
import app.graph.steer.SteeringSource;
import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
	Task composed of several child tasks
*/
public class TaskGroup extends UnitTask implements BehaviorList
{
	protected final Array<UnitTask> tasks;
	private SelectorBehavior selector;
	
	private TaskMode mode = TaskMode.ALL;
	/**
	 * attached is set by setOwnerUnit and cleared by onStart. paused is set by onUpdate and cleared
	 * by onStop, so children get each of these calls once per change.
	 */
	boolean attached, paused;
	
	public TaskGroup()
	{
		this(UnitTask.NO_OP);
	}
	
	private TaskGroup(final UnitTask parent)
	{
		this(new PrioritySelector(), parent);
	}
	
	public TaskGroup(final SelectorBehavior selector, final UnitTask parent)
	{
		super(parent);
		tasks = new Array<>();
		this.selector = selector;
		// The selector reads the children through size and get.
		this.selector.setBehaviorList(this);
	}
	
	
	public final TaskGroup addTask(final UnitTask task)
	{
		tasks.add(task);
		// A task added late is brought to the same state as its siblings.
		if (attached) task.setOwnerUnit(owner);
		if (paused) task.onUpdate();
		return this;
	}
	
	public final Array<UnitTask> getTasks()
	{
		return tasks;
	}
	
	@Override
	public final void run()
	{
		mode.apply(this);
	}
	
	@Override
	public final void setOwnerUnit(final SteerableUnit owner)
	{
		super.setOwnerUnit(owner);
		selector.setOwner(owner);
		
		attached = true;
		
		for (int i = 0; i < tasks.size; i++)
		{
			tasks.get(i).setOwnerUnit(owner);
		}
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		
		attached = false;
		
		for (int i = 0; i < tasks.size; i++) 
		{
			tasks.get(i).onStart();
		}
	}
	
	@Override
	public final void onUpdate()
	{
		if (paused) return;
		
		paused = true;
		
		for (int i = 0; i < tasks.size; i++) 
		{
			tasks.get(i).onUpdate();
		}
	}
	
	@Override
	public final void onStop()
	{
		if (!paused) return;
		
		paused = false;
		
		for (int i = 0; i < tasks.size; i++) 
		{
			tasks.get(i).onStop();
		}
	}
	
	@Override
	public final SteeringBehavior<Vector2> createBehavior()
	{
		// Selector should already contain the different smart behaviors,
		// simply return it as Smart Behavior
		return selector;
	}
	
	@Override
	public final Location<Vector2> getLocation()
	{
		final int selected;
		// A negative index means nothing is selected.
		if ((selected = selector.getSelectedIndex()) < 0) return null;
		
		return tasks.get(selected).getLocation();
	}
	
	@Override
	public final TaskType getType()
	{
		// An explicit type wins. Otherwise the first child type that is not NONE is used, and only
		// then the default.
		if (type != TaskType.NONE) 
			return type;
		
		for (int i = 0; i < tasks.size; i++) 
		{
			final TaskType taskType;
			if ((taskType = tasks.get(i).getType()) != TaskType.NONE) 
				return taskType;
		}
		return super.getType();
	}
	
	@Override
	public final int size()
	{
		return tasks.size;
	}
	
	@Override
	public final SteeringSource get(final int index)
	{
		return tasks.get(index);
	}
	
}
