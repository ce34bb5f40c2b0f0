/*
 * Change listener for a policy's icon button: each change switches the panel's stacked rows to the
 * row registered under that policy.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import ahf.lanvinia.map.AreaOfEffect;

final strictfp class SelectListener extends ChangeListener
{

    private AreaOfEffect policy;
    private OptionsPanel panel;

    SelectListener(OptionsPanel panel, ResearchWindow dialog, AreaOfEffect policy)
    {
        this.panel = panel;
        this.policy = policy;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor)
    {
        panel.wrap.switchToKey(policy);
    }

}
