package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;

final class RankingTableModel extends GridTable.AsyncSortTableModel {
  private RankingUI owner;
  /**
   * Indexed by getArrayIndex(); each RankingRow stores itself at that index, and a null slot
   * means no row.
   */
  final RankingRow[] rows;
  
  public RankingTableModel (final RankingUI owner) {
    super(GameApp.renderLoop);
    this.rows = new RankingRow[GameApp.mapView.getCountries().length];
    this.owner = owner;

    for (final var country : GameApp.rankings.compositeRank.getNations()) {
      // At start, rows are created only for active countries.
      if (country.isActive()) this.row(country);
    }

    // When a country is defeated, its row is removed and the grid is readjusted and packed so the
    // remaining rows close the gap.
    Channels.countryRemoved.subscribeDirect(country -> {
      final var row = this.rows[country.getArrayIndex()];
      if (row == null) return;
      this.removeRow(row.getIndex());
      this.owner.table.getDataGrid().readjust();
      this.owner.table.pack();
    }, GameStage.getInstance());
  }
  
  @Override
  public final strictfp void update () {
    super.update();
    // Re-sorted after every update so ranks follow the fresh values.
    this.sort();
  }
  
  @Override
  protected final GridTable.RowModel createRow (final Object object) {
    return new RankingRow(this, (Country) object);
  }
}
