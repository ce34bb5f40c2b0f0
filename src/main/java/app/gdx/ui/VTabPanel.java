package app.gdx.ui;

import ahf.gdx.core.Callback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * vertical panel with tab headers.
 * <p>
 * <b>Layout:</b>
 * <ul>
 * <li>left: tabs-container - tabs are positioned top-to-bottom, each with its tab image.
 * <li>right: content - shows the content of the selected tab.
 */
public final strictfp class VTabPanel extends Table {
  VTabPanelStyle style;

  private final Table contentTable;
  private final ButtonGroup<Button> buttonGroup;
  private final ObjectMap<Actor, Button> buttonsByActor = new ObjectMap<Actor, Button>();

  /**
   * container for tab content - placed to the right of tab panel.
   * 
   * @see SwitchStack
   */
  SwitchStack contents;
  private Cell<SwitchStack> contentCell;

  /** currently selected tab-button - to restore selected image on style change */
  Button selectedButton;

  public static strictfp class VTabPanelStyle {
    public Drawable tab;
    public Drawable tabSelected;

    public ButtonStyle buttonStyle;
    public LabelStyle labelStyle;
  }

  public VTabPanel(Skin skin) {
    this(skin, "default");
  }

  public VTabPanel(Skin skin, String styleName) {
    this(skin.get(styleName, VTabPanelStyle.class));
  }

  /**
   * The tab column on the left grows vertically and the content stack fills the rest. All tab
   * buttons share one ButtonGroup, so checking one unchecks the others.
   */
  private VTabPanel(VTabPanelStyle style) {
    this.style = style;
    contentTable = new Table();
    add(contentTable).growY();

    buttonGroup = new ButtonGroup<Button>();

    contents = new SwitchStack(0.25f);
    contentCell = add(contents).grow();
  }

  public Table getContentTable() {
    return contentTable;
  }

  /**
   * Header is a centered HeaderLabel, with no selection callback.
   */
  public Cell<Label> addTab(Object caption, Actor content) {
    return addTab(new HeaderLabel(caption, style.labelStyle).center(), content, null);
  }

  public <C extends Actor> Cell<Label> addTab(Object caption, C content, Callback<? super C> selectionCallback) {
    Label label = new HeaderLabel(caption, style.labelStyle);
    label.setAlignment(Align.center);

    return addTab(label, content, selectionCallback);
  }

  /**
   * Each tab adds its content to the stack, a button holding the header, and a tab image beside
   * the button in the same row. The image is stored as the button's user object so applyStyle and
   * the selected state can reach it.
   */
  private <T extends Actor, C extends Actor> Cell<T> addTab(T header, C content, Callback<? super C> selectionCallback) {
    contents.add(content);

    final Button button = new Button(style.buttonStyle);
    final Image tabImage = new Image(style.tab);
    button.setUserObject(tabImage);

    button.addListener(new TabSelectListener(this, button, content, tabImage, selectionCallback));

    buttonGroup.add(button);

    contentTable.add(button).grow();
    contentTable.add(tabImage).grow();
    contentTable.row();

    // The tab column changed size, so ancestors must lay out again.
    contentTable.invalidateHierarchy();

    // Keyed by content so select and getButton can find the tab. Adding the same content again
    // replaces the earlier mapping.
    buttonsByActor.put(content, button);

    return button.add(header).grow();
  }

  /** checks the tab button of the given content, if it has one */
  public void select(Actor content) {
    // Content without a tab is ignored.
    Button button = buttonsByActor.get(content);
    if (button != null)
      button.setChecked(true);
  }

  public Button getButton(Actor content) {
    return buttonsByActor.get(content);
  }

  public Actor getSelected() {
    return contents.getCurrent();
  }

  public Cell<SwitchStack> getPanelCell() {
    return contentCell;
  }

  /**
   * Restyles every tab button, its labels and its tab image, then puts the selected drawable back
   * on the selected tab's image.
   */
  public void applyStyle(VTabPanelStyle style) {
    this.style = style;

    for (Button button : buttonGroup.getButtons()) {
      Button tabButton = button;
      tabButton.setStyle(style.buttonStyle);
      for (Actor child : tabButton.getChildren()) {
        if (child instanceof Label)
          ((Label)child).setStyle(style.labelStyle);

        ((Image)tabButton.getUserObject()).setDrawable(style.tab);
      }
    }

    if (selectedButton != null)
      ((Image)selectedButton.getUserObject()).setDrawable(style.tabSelected);
  }
}
