/*
 * Builds a ranked leaderboard on screen as two side-by-side tables: a fixed name table holding
 * rank and player, and a horizontally scrollable data table whose columns follow the header keys
 * for the category type. The constructor finds the table, header and scroll views in the
 * fragment's activity and links the two scroll views so the header and the body scroll together.
 * loadTableToPage clears and refills both tables, name table first and data table second, and each
 * pass inflates one row per category data entry and fills its cells. Once both tables hold rows,
 * the name row and data row at the same index share a touch listener that presses them together
 * and opens the player details screen on release.
 */
package com.quasatec.gametimebig.league.stats;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.league.players.PlayerDetailsScreen;
import com.quasatec.gametimelibrary.models.PlayerTrackingCategory;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;
import com.quasatec.gametimelibrary.widget.HorizontalScrollViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class Top10PlayerTrackingTableGenerator {

    private final Fragment fragment;
    private final PlayerTrackingCategory categoryData;
    /**
     * Keys naming the data columns in display order; column i of each data row shows the value for
     * headerKeys[i].
     */
    private final String[] headerKeys;

    /**
     * Titles from the category data, used only to resolve the header row's text.
     */
    private ArrayList<String> columnTitlesList;
    private boolean mLoaded;
    private Activity activity;

    private LinearLayout tableLayout;
    private TableLayout staticNameTable;
    private TableLayout dataTable;
    private TableLayout staticNameTableHeader;
    private TableLayout dataTableHeader;

    private HorizontalScrollViewWrapper headerHorizScrollView;
    private HorizontalScrollViewWrapper dataHorizScrollView;

    /**
     * Cell ids for up to twelve data columns; the value for the header key at index i goes into
     * the cell with id columnHeaderViews[i].
     */
    private int[] columnHeaderViews = {
            R.id.player_tracking_column_1,
            R.id.player_tracking_column_2,
            R.id.player_tracking_column_3,
            R.id.player_tracking_column_4,
            R.id.player_tracking_column_5,
            R.id.player_tracking_column_6,
            R.id.player_tracking_column_7,
            R.id.player_tracking_column_8,
            R.id.player_tracking_column_9,
            R.id.player_tracking_column_10,
            R.id.player_tracking_column_11,
            R.id.player_tracking_column_12,
    };

    /**
     * Running rank shown in the name table; reset to 1 in loadTableToPage and advanced once per
     * row by each content pass.
     */
    private int rank = 1;

    public Top10PlayerTrackingTableGenerator(Fragment fragment,
                                             PlayerTrackingCategory categoryData,
                                             PlayerTrackingUtils.PlayerTrackingCategoryType categoryType) {
        this.fragment = fragment;
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
        this.categoryData = categoryData;
        if (categoryData != null) {
            this.columnTitlesList = (ArrayList<String>)categoryData.getCategoryTitles();
        }
        this.headerKeys = PlayerTrackingUtils.getHeaderKeys(categoryType);

        // All view lookups go through activity, taken from the fragment above, so the fragment has
        // to be attached to an activity showing this layout before construction.
        tableLayout = (LinearLayout)activity.findViewById(R.id.player_tracking_container);
        staticNameTable = (TableLayout)tableLayout.findViewById(R.id.player_tracking_static_name_table);
        dataTable = (TableLayout)tableLayout.findViewById(R.id.player_tracking_dynamic_scroll_table);
        staticNameTableHeader = (TableLayout)activity.findViewById(R.id.player_tracking_static_name_table_header);
        dataTableHeader = (TableLayout)activity.findViewById(R.id.player_tracking_dynamic_scroll_table_header);

        setupHorizontalScrollListeners();
    }

    private void setupHorizontalScrollListeners() {
        headerHorizScrollView = (HorizontalScrollViewWrapper)activity.findViewById(R.id.player_tracking_hsv_header);
        dataHorizScrollView = (HorizontalScrollViewWrapper)activity.findViewById(R.id.player_tracking_hsv);

        // Each scroll view copies the other's horizontal offset, keeping the header columns lined
        // up with the data columns whichever side the user drags.
        headerHorizScrollView.addHorizontalScrollListener(new HorizontalScrollViewWrapper.HorizontalScrollListener() {
            @Override
            public void onHorizontalScroll(int scrollX) {
                dataHorizScrollView.scrollTo(scrollX, 0);
            }
        });

        dataHorizScrollView.addHorizontalScrollListener(new HorizontalScrollViewWrapper.HorizontalScrollListener() {
            @Override
            public void onHorizontalScroll(int scrollX) {
                headerHorizScrollView.scrollTo(scrollX, 0);
            }
        });
    }

    public void loadTableToPage() {

        if (fragment != null && categoryData != null && headerKeys != null) {
            // Reset before the name pass so ranks start at 1 on every reload; the data pass also
            // advances rank, so the name table has to be loaded first. With three rows the name
            // table shows 1, 2, 3, rank is 4 after that pass and 7 after the data pass.
            rank = 1;
            loadStaticNameTable();
            loadDynamicNameTable();
        }

    }

    private void loadDynamicNameTable() {
        if (dataTable != null) {

            // Clearing first keeps a reload from appending a second copy of every row.
            dataTable.removeAllViews();

            dataTableHeader.removeAllViews();

            addDataTableHeaderRow();
            addContentRowsToTable(false);
        }
    }

    private void addDataTableHeaderRow() {
        View headerRow = View.inflate(activity, R.layout.top_10_player_tracking_row_static_header, null);

        // Header keys past the twelfth have no cell and are skipped; the title text is resolved
        // from the category titles list rather than from a player row.
        for (int i = 0; i < headerKeys.length; i++) {
            String columnTitle = PlayerTrackingUtils.getValueDataFromHeaderKey(categoryData, columnTitlesList, headerKeys[i]);
            if (i < columnHeaderViews.length) {
                TextView headerCell = (TextView)headerRow.findViewById(columnHeaderViews[i]);
                headerCell.setText(columnTitle);
                headerCell.setVisibility(View.VISIBLE);
            }
        }

        dataTableHeader.addView(headerRow);
    }

    private void loadStaticNameTable() {
        if (staticNameTable != null) {

            staticNameTable.removeAllViews();

            staticNameTableHeader.removeAllViews();

            addStaticNameTableHeaderRow();
            addContentRowsToTable(true);
        }
    }



    /**
     * Inflates one row per entry of the category data list into either the name table or the data
     * table, then pairs rows across the two tables for touch handling.
     */
    private void addContentRowsToTable(boolean isNameTable) {
        // The first row uses the bold layout, and later rows follow isLightColoredRow, which flips
        // after every row: with four rows the layouts are bold, dark, light, dark.
        boolean isLightColoredRow = true;
        boolean isFirstRowBolded = true;
        ArrayList<List<String>> dataList = categoryData.getCategoryDataList();

        // Rows are built while holding categoryData's monitor, so code that locks the same object
        // cannot run in between.
        synchronized (categoryData) {
            int i;
            for (i = 0; i < dataList.size(); i++) {
                TableRow row;
                if (isNameTable) {
                    row = getTop10NameLeaderRow(isLightColoredRow, isFirstRowBolded);
                } else {
                    row = getTop10LeaderRow(isLightColoredRow, isFirstRowBolded);
                }
                isFirstRowBolded = false;

                if (isNameTable) {
                    loadNameRowToTable(staticNameTable, row, categoryData.getCategoryData(i), rank);
                } else {
                    loadRowToTable(dataTable, row, categoryData.getCategoryData(i));
                }

                if (!isLightColoredRow) {
                    isLightColoredRow = true;
                } else {
                    isLightColoredRow = false;
                }
                rank++;
            }

            ArrayList<String> categoryDataItem = new ArrayList<String>();
            String playerId;
            // Pairing runs on both passes, but a touch listener is set only when both tables have
            // a row at index i; on a first load the name pass finds the data table empty, and the
            // data pass, which runs second, pairs the new rows.
            for (i = 0; i < dataList.size(); i++) {
                categoryDataItem = categoryData.getCategoryData(i);
                playerId = PlayerTrackingUtils.getValueDataFromHeaderKey(categoryData, categoryDataItem, "PLAYER_ID");
                TableRow left = (TableRow)staticNameTable.getChildAt(i);
                TableRow right = (TableRow)dataTable.getChildAt(i);
                if (left != null && right != null) {
                    // Both rows get a listener over the same pair, so pressing either one
                    // highlights the whole line.
                    left.setOnTouchListener(new RowTouchListener(playerId, left, right));
                    right.setOnTouchListener(new RowTouchListener(playerId, left, right));
                }
            }
        }
    }

    private void addStaticNameTableHeaderRow() {
        View nameLeaderTableRow = View.inflate(activity, R.layout.top_10_player_tracking_row_name_static_header, null);

        staticNameTableHeader.addView(nameLeaderTableRow);
    }

    /**
     * Fills the cells before adding the row; a null table leaves the row filled but never shown.
     */
    private void loadRowToTable(TableLayout table, TableRow row, ArrayList<String> categoryPlayerData) {
        setRowContent(categoryPlayerData, row);

        if (table != null) {
            table.addView(row);

        }
    }

    private void loadNameRowToTable(TableLayout table, TableRow row, ArrayList<String> categoryPlayerData, int rank) {
        setRowContentForNameTable(categoryPlayerData, row, rank);

        if (table != null) {
            table.addView(row);

        }
    }

    /**
     * Picks the data-row layout, bold for the first row and otherwise light or dark; the TableRow
     * is taken from the inflated layout by its table_row id.
     */
    private TableRow getTop10LeaderRow(boolean isLightColoredRow, boolean isBoldRow) {
        TableRow row;
        if (isBoldRow) {
            row = (TableRow)activity.getLayoutInflater().inflate(R.layout.top_10_player_tracking_row_light_bold, null)
                    .findViewById(R.id.table_row);
        } else if (isLightColoredRow) {
            row = (TableRow)activity.getLayoutInflater().inflate(R.layout.top_10_player_tracking_row_light, null)
                    .findViewById(R.id.table_row);
        } else {
            row = (TableRow)activity.getLayoutInflater().inflate(R.layout.top_10_player_tracking_row_dark, null)
                    .findViewById(R.id.table_row);
        }
        return row;
    }

    /**
     * Same choice as getTop10LeaderRow but with the name-table layouts, so both halves of a line
     * get matching styling.
     */
    private TableRow getTop10NameLeaderRow(boolean isLightColoredRow, boolean isBoldRow) {
        TableRow row;
        if (isBoldRow) {
            row = (TableRow)activity.getLayoutInflater()
                    .inflate(R.layout.top_10_player_tracking_name_row_light_bold, null)
                    .findViewById(R.id.table_row);
        } else if (isLightColoredRow) {
            row = (TableRow)activity.getLayoutInflater().inflate(R.layout.top_10_player_tracking_name_row_light, null)
                    .findViewById(R.id.table_row);
        } else {
            row = (TableRow)activity.getLayoutInflater().inflate(R.layout.top_10_player_tracking_name_row_dark, null)
                    .findViewById(R.id.table_row);
        }
        return row;
    }

    /**
     * Sets cell i to the value under headerKeys[i], formatted through
     * PlayerTrackingUtils.setValueText, and makes the cell visible; a null player entry leaves the
     * row as inflated.
     */
    private void setRowContent(ArrayList<String> categoryPlayerData, TableRow row) {
        if (categoryPlayerData != null) {

            for (int i = 0; i < headerKeys.length; i++) {
                String columnValue = PlayerTrackingUtils.getValueDataFromHeaderKey(categoryData,
                        categoryPlayerData, headerKeys[i]);

                TextView dataCell = (TextView)row.findViewById(columnHeaderViews[i]);
                PlayerTrackingUtils.setValueText(dataCell, columnValue, headerKeys[i], categoryData);
                dataCell.setVisibility(View.VISIBLE);
            }

            row.setOnClickListener(new OnRowClicked(PlayerTrackingUtils.getValueDataFromHeaderKey(categoryData, categoryPlayerData, "PLAYER_ID")));

        }
    }

    /**
     * Shows the rank passed in and the PLAYER value; rank arrives as a parameter, so the caller's
     * running count decides the number.
     */
    private void setRowContentForNameTable(ArrayList<String> categoryPlayerData, TableRow row, int rank) {


        if (categoryPlayerData != null) {

            setText(R.id.league_category_rank, row, rank + "");
            setText(R.id.league_category_name, row, PlayerTrackingUtils.getValueDataFromHeaderKey(categoryData,
                    categoryPlayerData, "PLAYER"));

            String playerId = PlayerTrackingUtils.getValueDataFromHeaderKey(categoryData, categoryPlayerData, "PLAYER_ID");

            row.setOnClickListener(new OnRowClicked(playerId));

        }
    }

    /**
     * Layouts that lack the given id are skipped without error.
     */
    private void setText(int id, View parent, String text) {
        TextView textView = (TextView) parent.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Opens PlayerDetailsScreen with the id under the player_id extra and isDeepLinkTeamMode set
     * to false.
     */
    private void startPlayerDetails(String playerId) {
        Intent details = new Intent(activity, PlayerDetailsScreen.class);
        details.putExtra("player_id", playerId);
        details.putExtra("isDeepLinkTeamMode", false);
        activity.startActivity(details);
    }

    /**
     * Click handler bound to one player id at creation time.
     */
    private class OnRowClicked implements View.OnClickListener {

        String playerId;

        public OnRowClicked(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onClick(View v) {
            startPlayerDetails(playerId);
        }
    }

    // Keeps the pressed state of the name row and the data row in sync and opens the player on release
    private class RowTouchListener implements View.OnTouchListener {

        /**
         * Movement limit in event coordinates, which are pixels, beyond which a touch stops
         * counting as a tap.
         */
        private final int MOVE_AMOUNT = 22;
        /**
         * Where the gesture started, relative to the touched view; used to measure drift on
         * ACTION_MOVE.
         */
        private double xDown;
        private double yDown;
        private String playerId;
        private TableRow portraitLeftRow;
        private TableRow portraitRightRow;

        public RowTouchListener(String playerId, TableRow portraitLeftRow, TableRow portraitRightRow) {
            this.playerId = playerId;
            this.portraitLeftRow = portraitLeftRow;
            this.portraitRightRow = portraitRightRow;
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            // On down both rows show as pressed, whichever of the two was touched.
            if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                xDown = ev.getX();
                yDown = ev.getY();
                portraitLeftRow.setPressed(true);
                portraitRightRow.setPressed(true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                double xDiff = Math.abs(xDown - ev.getX());
                double yDiff = Math.abs(yDown - ev.getY());
                // Drift on either axis over the limit clears the pressed state; for example, down
                // at x=100 then a move to x=123 gives 23 > 22, so the release will not open the
                // details.
                if (xDiff > MOVE_AMOUNT || yDiff > MOVE_AMOUNT) {
                    portraitLeftRow.setPressed(false);
                    portraitRightRow.setPressed(false);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Opens details only if the press survived the moves; the rows are unpressed
                // afterwards in either case.
                if (portraitLeftRow.isPressed() || portraitRightRow.isPressed()) {
                    startPlayerDetails(playerId);
                }
                portraitLeftRow.setPressed(false);
                portraitRightRow.setPressed(false);
            } else {
                portraitLeftRow.setPressed(false);
                portraitRightRow.setPressed(false);
            }
            // Returning true consumes the event, so the row's own click handling does not also open the details.
            return true;
        }
    }
}
