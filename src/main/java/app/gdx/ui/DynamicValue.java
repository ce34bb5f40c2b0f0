package app.gdx.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

import java.util.function.DoubleSupplier;

/** A value read anew on every layout, and factories for values that follow an actor or the stage. */
public strictfp class DynamicValue extends Value {

	private final DoubleSupplier value;

	public DynamicValue(DoubleSupplier value) {
		this.value= value;
	}

	@Override
	public float get(Actor context) {
		return (float) value.getAsDouble();
	}

	/** A fraction of the actor's width. */
	public static Value percentWidth(float fraction, Actor actor) {
		return Value.percentWidth(fraction, actor);
	}

	/** A fraction of the actor's height. */
	public static Value percentHeight(float fraction, Actor actor) {
		return Value.percentHeight(fraction, actor);
	}

	/** A fraction of the width of the stage the cell's actor is on, or of the screen before that. */
	public static Value widthPercent(float fraction) {
		return new Value() {
			@Override
			public float get(Actor context) {
				Stage stage= context == null ? null : context.getStage();
				return fraction * (stage != null ? stage.getWidth() : Gdx.graphics.getWidth());
			}
		};
	}

	/** A fraction of the height of the stage the cell's actor is on, or of the screen before that. */
	public static Value fractionOfHeight(float fraction) {
		return new Value() {
			@Override
			public float get(Actor context) {
				Stage stage= context == null ? null : context.getStage();
				return fraction * (stage != null ? stage.getHeight() : Gdx.graphics.getHeight());
			}
		};
	}

	/** The actor's preferred height if it has a layout, else its height. */
	public static Value heightOf(Actor actor) {
		return new DynamicValue(() -> actor instanceof Layout ? ((Layout) actor).getPrefHeight() : actor.getHeight());
	}
}
