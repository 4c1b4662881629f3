/*
 * Lists stored downloads and keeps each row in step with progress broadcasts. Rows bound by the
 * adapter record their position per download id, and the receiver registered in onResume uses that
 * to find and redraw a visible row. progressById keeps the last progress per id so getView can
 * restore recycled rows. Clicks read it to open the file or to offer delete, retry or close
 * actions through the listener classes.
 */
package app.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.HashMap;

public class DownloadsActivity extends BaseActivity {
    /**
     * First visible row captured at the start of each load and restored once the new adapter is
     * set, so a reload keeps the scroll place.
     */
    private int scrollPosition = 0;
    /**
     * Last known progress per download id: -1 failed, 0 queued or starting, 1..99 running, 100
     * finished. Written by broadcasts and by getView; read by the click handler.
     */
    HashMap<Long, Integer> progressById = new HashMap<Long, Integer>();
    /**
     * File names from broadcasts, applied over the cursor's file_name whenever getView draws the
     * row.
     */
    private HashMap<Long, String> fileNamesById = new HashMap<Long, String>();
    /**
     * Adapter position per download id, replaced by an empty map on every load and filled only as
     * rows bind, so a broadcast for an id not bound since the last load stores its file name but
     * not its progress.
     */
    private HashMap<Long, Integer> positionsById;
    private boolean receiverRegistered = false;

    private SimpleCursorAdapter adapter;
    private Cursor cursor;
    private ListView listView;

    public DownloadsActivity() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloads_layout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }

        if (receiverRegistered) {
            unregisterReceiver(progressReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity; passing it to
     * registerReceiver makes onReceive run on that thread, where the list views may be touched.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("net.yt.video.download.ProgressReceiver"))
                return;
            // Extras carry id, progress and an optional fileName; a broadcast without extras
            // changes nothing.
            Bundle data = intent.getExtras();
            if (data == null)
                return;
            long id = data.getLong("id");
            int progress = data.getInt("progress");
            String fileName = data.getString("fileName");
            if (fileName != null) {
                fileNamesById.put(id, fileName);
            }
            Integer pos = positionsById.get(id);
            if (pos != null) {
                // Null when the row is scrolled off; updateProgress then draws nothing, but the
                // progress is still recorded for getView to restore.
                View result = getChildAtPosition(listView, pos);
                progressById.put(id, progress);
                updateProgress(result, progress, fileName);
            }
        }
    };

    // Returns the child view shown for the given adapter position, or null when it is not on screen.
    public static View getChildAtPosition(ListView listView, int position) {
        // Visible children start at getFirstVisiblePosition, which counts header rows, while
        // position does not; adding the header count aligns them. E.g. one header, first visible
        // 5, position 7: child 7 - (5 - 1) = 3.
        final int child = position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
        if ((child >= 0) && (child < listView.getChildCount())) {
            return listView.getChildAt(child);
        }
        return null;
    }

    // Progress -1 marks a failed download, 0..99 a running one and anything else a finished one.
    public final void updateProgress(View result, int progress, String fileName) {
        if (result != null) {
            if (progress == -1)
                showFailureBar(result);
            else if (progress >= 0 && progress < 100) {
                showProgressBar(result);
                ProgressBar bar = (ProgressBar) result.findViewById(R.id.downloads_result_progressbar);
                if (bar != null) {
                    bar.setProgress(progress);
                }
                TextView percent = (TextView) result.findViewById(R.id.downloads_result_progressbar_percent);
                if (percent != null) {
                    percent.setText(" (" + progress + "%): ");
                }
            } else {
                showSuccessBar(result);
                // getView passes null here, which keeps the name already bound to the row.
                if (fileName != null) {
                    TextView name = (TextView) result.findViewById(R.id.downloads_result_file_name);
                    name.setText(fileName);
                }
            }
        }
    }

    /**
     * Child 0 is the view for running downloads; showSuccessBar and showFailureBar use 1 and 2, so
     * the flipper's children in the row layout must keep that order.
     */
    public void showProgressBar(View result) {
        ViewFlipper view = (ViewFlipper) result.findViewById(R.id.downloads_result_flipper);
        view.setDisplayedChild(0);
    }

    public void showSuccessBar(View result) {
        ViewFlipper view = (ViewFlipper) result.findViewById(R.id.downloads_result_flipper);
        view.setDisplayedChild(1);
    }

    public void showFailureBar(View result) {
        ViewFlipper view = (ViewFlipper) result.findViewById(R.id.downloads_result_flipper);
        view.setDisplayedChild(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction("net.yt.video.download.ProgressReceiver");
        // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(progressReceiver, intentToReceiveFilter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(progressReceiver, intentToReceiveFilter, null, handler);
        }
        receiverRegistered = true;
        // Runs after registration on every resume, rebuilding rows and positions.
        loadDownloads();
    }

    /**
     * Cursor adapter that records each bound row's position by id and restores the progress,
     * success or failure view when rows are redrawn or recycled.
     */
    final class ResultsAdapter extends SimpleCursorAdapter {
        public ResultsAdapter(DownloadsActivity downloadsActivity, int result, Cursor cursor, String[] from, int[] to) {
            super(downloadsActivity, result, cursor, from, to);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int position = cursor.getPosition();
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            // Keyed by id, so an entry stays right after its view is recycled for another row; the
            // new row's id gets its own entry.
            positionsById.put(id, position);
            super.bindView(view, context, cursor);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Long id = readIdFromView(view);
            if (view != null && id != null) {
                String fileName = fileNamesById.get(id);
                if (fileName != null) {
                    TextView name = (TextView) view.findViewById(R.id.downloads_result_file_name);
                    name.setText(fileName);
                }
            }
            // Known progress wins over the stored status, so a running download keeps its
            // percentage when its row is redrawn.
            if (progressById.containsKey(id)) {
                int progress = progressById.get(id);
                updateProgress(view, progress, null);
            } else {
                TextView status = (TextView) view.findViewById(R.id.downloads_result_status);
                // The status column is bound into a TextView and parsed back; text that is not a
                // number throws NumberFormatException here.
                int value = Integer.parseInt(status.getText().toString());

                // Seeds progressById from the stored status; any other status adds no entry, so
                // clicking that row calls showToast with the no-progress message.
                if (value == VideoDownload.STATUS_QUEUED) {
                    showProgressBar(view);
                    progressById.put(new Long(id), new Integer(0));
                } else if (value == VideoDownload.STATUS_COMPLETE) {
                    showSuccessBar(view);
                    progressById.put(new Long(id), new Integer(100));
                } else if (value == VideoDownload.STATUS_FAILED) {
                    showFailureBar(view);
                    progressById.put(new Long(id), new Integer(-1));
                }
            }
            return view;
        }
    }

    /**
     * Parses the id field of a row; returns null for a null view, a missing field or text that
     * does not parse as a number.
     */
    static Long readIdFromView(View view) {
        if (view != null) {
            TextView idView = (TextView) view.findViewById(R.id.downloads_result_id);
            if (idView != null) {
                try {
                    return new Long(idView.getText().toString());
                } catch (Exception e) {

                }
            }
        }
        return null;
    }

    /**
     * Rebuilds a VideoDownload from the values bound into the row's TextViews, not from the
     * cursor, so the file name is whatever the row shows, including a broadcast name.
     */
    public final VideoDownload buildDownloadItem(View view) {
        return new VideoDownload(
                getApplicationContext(),
                new Long(((TextView) view.findViewById(R.id.downloads_result_id)).getText().toString()),
                ((TextView) view.findViewById(R.id.downloads_result_video_title)).getText().toString(),
                ((TextView) view.findViewById(R.id.downloads_result_video_format)).getText().toString(),
                ((TextView) view.findViewById(R.id.downloads_result_download_url)).getText().toString(),
                ((TextView) view.findViewById(R.id.downloads_result_file_name)).getText().toString()
        );
    }


    public final void loadDownloads() {
        if (listView != null) {
            scrollPosition = listView.getFirstVisiblePosition();
        }
        // Positions from the old cursor no longer apply; the map refills as the new adapter binds
        // rows.
        positionsById = new HashMap<Long, Integer>();
        VideoDatabase database = new VideoDatabase(this);
        database.open();

        // Closed once the list no longer shows it.
        Cursor previous = cursor;
        cursor = database.queryAll();
        // Null or empty result: the empty label appears; the click listeners stay set on a list
        // that has no rows.
        if (cursor == null || cursor.getCount() == 0) {
            TextView noresultsView = (TextView) findViewById(R.id.downloads_noresults);
            if (noresultsView != null) {
                noresultsView.setVisibility(View.VISIBLE);
            }
            // The rows of the last load are gone too.
            if (listView != null) {
                listView.setAdapter(null);
            }
        } else {
            TextView noresultsView = (TextView) findViewById(R.id.downloads_noresults);
            if (noresultsView != null) {
                noresultsView.setVisibility(View.GONE);
            }
            // Column i is bound to the view with fields[i], so both arrays must keep the same
            // order; _id lands in the id field that readIdFromView and buildDownloadItem parse.
            String[] columns = new String[]{
                    "video_title",
                    "video_format",
                    "download_url",
                    "file_name",
                    "status",
                    "_id"};

            int[] fields = new int[]{
                    R.id.downloads_result_video_title,
                    R.id.downloads_result_video_format,
                    R.id.downloads_result_download_url,
                    R.id.downloads_result_file_name,
                    R.id.downloads_result_status,
                    R.id.downloads_result_id
            };
            adapter = new ResultsAdapter(
                    this,
                    R.layout.downloads_result,
                    cursor, columns, fields
            );
            // Looked up only on non-empty loads, so until the first such load listView stays null
            // and no scroll position is captured.
            listView = (ListView) findViewById(R.id.downloads_results);
            if (listView != null) {
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, final View view, int position,
                                            long id) {
                        Long downloadKey = readIdFromView(view);
                        Integer progress = (downloadKey != null) ? progressById.get(downloadKey) : null;
                        if (progress != null) {
                            final VideoDownload download = buildDownloadItem(view);
                            int value = progress;
                            DialogInterface.OnClickListener listener = null;
                            CharSequence[] actions = null;
                            // E.g. 100 opens the file in a viewer; -1 offers retry, delete, close;
                            // 0 offers stop-and-delete, retry, close; 1..99 offers
                            // stop-and-delete, close; values below -1 match no branch and show
                            // nothing.
                            if (value >= 100) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                File downloadDir = VideoDownload.getDownloadDir();
                                intent.setDataAndType(Uri.fromFile(new File(downloadDir, download.fileName)), "video/*");
                                startActivity(intent);
                                return;
                            } else if (value == -1) {
                                actions = new CharSequence[]{
                                        "Retry download",
                                        "Delete",
                                        "Close"};
                                listener = new RetryDeleteActionListener(
                                        DownloadsActivity.this,
                                        download);
                            } else if (value == 0) {
                                actions = new CharSequence[]{
                                        "Stop download and Delete",
                                        "Retry download",
                                        "Close"};
                                listener = new StopRetryActionListener(
                                        DownloadsActivity.this,
                                        download);
                            } else if (value > 0 && value < 100) {
                                actions = new CharSequence[]{
                                        "Stop download and Delete",
                                        "Close"};

                                listener = new DeleteActionListener(
                                        DownloadsActivity.this,
                                        download);
                            }
                            if (actions != null) {
                                showActionDialog(actions, listener);
                            }
                        } else {
                            showToast("No progress available");
                        }
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                                                   final long id) {
                        final VideoDownload download = buildDownloadItem(view);

                        CharSequence actions[] = new CharSequence[]{
                                "Delete video",
                                "Close"};
                        DialogInterface.OnClickListener listener = new DeleteActionListener(
                                DownloadsActivity.this,
                                download);
                        showActionDialog(actions, listener);
                        return true;
                    }
                });
                if (scrollPosition != 0) {
                    listView.setSelection(scrollPosition);
                }
            }
        }
        if (previous != null) {
            previous.close();
        }
        try {
            database.helper.close();
        } catch (Exception ex) {
            Log.e("close", ex.getMessage());
        }
    }


    /**
     * Builds a list dialog that passes the tapped item's index as which, matching the index checks
     * in the action listener classes; tapping outside the dialog cancels it.
     */
    public final void showActionDialog(CharSequence[] actions, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose action");
        builder.setItems(actions, listener);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();

    }

}
