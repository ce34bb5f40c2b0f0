/*
 * Unit tests for UI widgets running on a headless libGDX backend. GL and batch calls go to proxies
 * that do nothing, so widgets act and lay out but never draw. One skin, built in start before any
 * test, holds small label, button, window and sort-button styles that the tests share. The tests
 * cover five things: a dialog button runs its action and hides the dialog; clicking a SortTable
 * header sorts the rows and a second click reverses them, with each row's background following its
 * place; ColumnLinkageLayout shares column widths between tables; PriorityInputMultiplexer
 * delivers a key while a processor removes itself; and RatioLayout splits a region by weight.
 */
package app.gdx.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.core.UiUtil;
import ahf.gdx.ui.split.LayoutItem;
import ahf.gdx.ui.split.RatioLayout;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.lang.reflect.Proxy;
import java.util.Comparator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dialogs, sortable tables and linked columns, acted and laid out without drawing. */
class WidgetsTest {
	/**
	 * Shared by all tests: created in start and exited in stop.
	 */
	private static HeadlessApplication app;
	private static Skin skin;

	@BeforeAll
	static void start() {
		// The application is created first, and Gdx.gl is assigned after it, so later GL calls
		// reach the proxy below.
		app = new HeadlessApplication(new ApplicationAdapter() {});
		// The stage's viewport sets the GL viewport; nothing is drawn.
		Gdx.gl = Gdx.gl20 = nothing(GL20.class);
		// A font without glyphs or texture: labels measure 0 but build.
		BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), new Array<>(new TextureRegion[] {new TextureRegion()}), false);
		LabelStyle label = new LabelStyle(font, Color.WHITE);
		// No up, down or checked drawables are given, so these buttons carry text only.
		TextButtonStyle button = new TextButtonStyle(null, null, null, font);
		WindowStyle dialog = new WindowStyle();
		dialog.title = label;
		dialog.button = button;
		SortTable.SortButtonStyle sort = new SortTable.SortButtonStyle();
		// Both sort icons are one plain drawable, because the tests check row order and never the
		// icons.
		sort.ascendingIcon = sort.descendingIcon = new BaseDrawable();
		skin = new Skin();
		// Styles are registered under the names the widgets look up: "default" here, and "dialog"
		// for the window style that the Dialog constructor below asks for.
		skin.add("default", label);
		skin.add("default", button);
		skin.add("dialog", dialog);
		skin.add("default", sort);
	}

	@AfterAll
	static void stop() {
		app.exit();
	}

	@Test
	void confirmButtonRunsItsActionAndHidesTheDialog() {
		// The do-nothing batch lets the stage exist without drawing; the test only calls act.
		Stage stage = new Stage(new ScreenViewport(), nothing(Batch.class));
		// One-element arrays act as counters that the button lambdas can increment.
		int[] yes = {0}, no = {0};
		Dialog dialog = new Dialog("Exit", skin, "dialog");
		dialog.button("Yes", () -> yes[0]++);
		dialog.button("No", () -> no[0]++);
		dialog.setText("Really exit?");
		dialog.show(stage);
		// One act of a whole second advances the actions that show started.
		stage.act(1f);

		// "Yes" was added first, so it is the first cell of the button bar.
		UiUtil.click((TextButton) dialog.getButtonBar().getCells().first().getActor());
		assertEquals(1, yes[0]);
		assertEquals(0, no[0]);
		// The dialog leaves the stage once its hide action has run.
		for (int i = 0; i < 10; i++)
			stage.act(1f);
		// Ten acts of a second each give the hide action time to finish; getStage returns null
		// once the dialog has been removed.
		assertNull(dialog.getStage());
	}

	@Test
	void headerSortsTheTableAndASecondClickReverses() {
		GridTable.TableModel<String> model = new GridTable.TableModel<>() {
			@Override
			protected GridTable.RowModel<String> createRow(String name) {
				// Each row is built from its name and holds a single Label cell, so the grid's
				// cells read in order give the shown order of the rows.
				return new GridTable.RowModel<>(name) {
					@Override
					protected void model(String object, GridTable table) {
						add(new Label(object, skin), table);
					}
				};
			}

			/** Re-sorts after every update, as the ranking model does. */
			@Override
			public void update() {
				// The sort runs after super.update, so rows that the update changes are included
				// in the new order.
				super.update();
				sort();
			}
		};
		// The background function picks by place: with 3 rows, row 0 gets top, row 1 middle and
		// row 2 bottom; with 2 rows, row 1 gets bottom.
		BaseDrawable top = new BaseDrawable(), middle = new BaseDrawable(), bottom = new BaseDrawable();
		SortTable<String> table = new SortTable<>(skin, model, null, (row, col, rows, cols) -> row == 0 ? top : row == rows - 1 ? bottom : middle, null);
		// Rows show in the order added until a sort.
		model.row("b1");
		model.row("a3");
		model.row("c2");
		GridTable grid = table.getDataGrid();
		// Validating lays out the grid so that its cells reflect the model before they are read.
		grid.validate();
		assertEquals("b1 a3 c2", shownOrder(grid));

		// The comparator reads the second character: b1 is 1, c2 is 2 and a3 is 3. Ascending gives
		// "b1 c2 a3" and descending gives "a3 c2 b1"; the test accepts either for the first click.
		SortButton byDigit = table.addSortableColumn("Digit", "default", Comparator.comparing((String s) -> s.charAt(1))).getActor();
		UiUtil.click(byDigit);
		grid.validate();
		String first = shownOrder(grid);
		// The order on screen must match the model's own order after the sort.
		assertEquals(first, modelOrder(model));
		assertTrue(first.equals("b1 c2 a3") || first.equals("a3 c2 b1"), first);

		UiUtil.click(byDigit);
		grid.validate();
		// The second click on the same header must give exactly the reverse of the first order.
		assertEquals(reverse(first), shownOrder(grid));
		assertEquals(reverse(first), modelOrder(model));

		// each table row keeps the background of its place, through the sorts and a removal
		assertEquals(top, grid.getRow(0).get(0).bg);
		assertEquals(bottom, grid.getRow(2).get(0).bg);
		// Removing model row 0 leaves 2 rows, so the row now at index 1 is the last one and must
		// take the bottom background.
		model.removeRow(0);
		grid.validate();
		assertEquals(top, grid.getRow(0).get(0).bg);
		assertEquals(bottom, grid.getRow(1).get(0).bg);
	}

	@Test
	void linkedColumnsTakeTheWidestCell() {
		// Column maxima are max(40, 20) = 40 and max(10, 30) = 30, and both tables must report
		// them.
		Table a = row(40, 10), b = row(20, 30);
		new ColumnLinkageLayout().add(a).add(b);
		for (Table t : new Table[] {a, b}) {
			assertEquals(40, t.getColumnPrefWidth(0));
			assertEquals(30, t.getColumnPrefWidth(1));
		}
		// A cell that grows widens the column of the other table too.
		((BaseDrawable) ((Image) b.getCells().get(1).getActor()).getDrawable()).setMinWidth(50);
		b.invalidate();
		assertEquals(50, b.getColumnPrefWidth(1));
		assertEquals(50, a.getColumnPrefWidth(1));
		assertEquals(40, a.getColumnPrefWidth(0));
	}

	@Test
	void aProcessorRemovingItselfLeavesTheKeyToTheNext() {
		PriorityInputMultiplexer input = new PriorityInputMultiplexer();
		int[] taken = {0};
		input.addProcessor(new InputAdapter() {
			@Override public boolean keyDown(int keycode) {
				// This processor, added with priority 1, removes itself while it handles the key
				// and returns false. The key must still reach the processor at priority 0 exactly
				// once.
				input.removeProcessor(this);
				return false;
			}
		}, 1);
		input.addProcessor(new InputAdapter() {
			@Override public boolean keyDown(int keycode) {
				taken[0]++;
				return true;
			}
		}, 0);
		// keyDown returns true because the remaining processor handled the key.
		assertTrue(input.keyDown(Keys.ESCAPE));
		assertEquals(1, taken[0]);
	}

	private static Table row(float... widths) {
		// Each width becomes an Image whose drawable has that minimum width, and that sets the
		// cell's preferred width.
		Table table = new Table();
		for (float width : widths) {
			BaseDrawable drawable = new BaseDrawable();
			drawable.setMinWidth(width);
			table.add(new Image(drawable));
		}
		return table;
	}

	/** The labels in the order of the table's cells, that is as laid out. */
	private static String shownOrder(GridTable grid) {
		StringBuilder s = new StringBuilder();
		for (Cell<?> cell : grid.getCells())
			s.append(s.length() > 0 ? " " : "").append(((Label) cell.getActor()).getText());
		return s.toString();
	}

	private static String modelOrder(GridTable.TableModel<String> model) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < model.size(); i++)
			s.append(i > 0 ? " " : "").append(model.get(i).getObject());
		return s.toString();
	}

	private static String reverse(String order) {
		// Splits on single spaces and joins in reverse, for example "b1 c2 a3" becomes "a3 c2 b1".
		String[] parts = order.split(" ");
		StringBuilder s = new StringBuilder();
		for (int i = parts.length - 1; i >= 0; i--)
			s.append(s.length() > 0 ? " " : "").append(parts[i]);
		return s.toString();
	}

	@Test
	void ratioLayoutTilesTheRegionWithoutOverflow() {
		LayoutItem root = new LayoutItem();
		// The weights sum to 24. Over 600 by 400 (240000), weight 6 expects 6/24 × 240000 = 60000
		// and weight 1 expects 10000.
		for (double weight : new double[] {6, 6, 4, 3, 2, 2, 1}) {
			LayoutItem leaf = new LayoutItem();
			leaf.setFraction(weight);
			root.addChild(leaf);
		}
		root.setBounds(0, 0, 600, 400);
		new RatioLayout().layout(root);
		float area = 0;
		for (LayoutItem leaf : root.getChildren()) {
			// The 0.01 margin absorbs float rounding at the right and top edges.
			assertTrue(leaf.getX() + leaf.getWidth() <= 600.01f && leaf.getY() + leaf.getHeight() <= 400.01f, "leaf leaves the region");
			assertEquals(leaf.getWeight() / 24 * 600 * 400, leaf.getWidth() * leaf.getHeight(), 1f);
			area += leaf.getWidth() * leaf.getHeight();
		}
		// The leaf areas must add up to the whole region within 1.
		assertEquals(600 * 400, area, 1f);
	}
	
	/** An implementation whose methods do nothing and return null. */
	@SuppressWarnings("unchecked")
	private static <T> T nothing(Class<T> type) {
		// The handler returns null for every call. A method whose return type is primitive would
		// throw NullPointerException when it unboxes that null, so this helper suits only void
		// methods and methods that return objects.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null);
	}
}
