/*
 * Runs an Android service that keeps a floating widget of match and contest views on top of other
 * apps through the WindowManager, together with a second window: a full-width bar near the bottom
 * of the screen that starts hidden. onCreate measures the usable screen, adds both windows, looks
 * up every child view into public fields, sends a fetch intent through the IntentDispatcher, and
 * wires the click and touch listeners. Other code reaches the views through the static and
 * instance getters, which return null until onCreate has assigned the fields. screenSize and
 * orientation are shared state: onConfigurationChanged refreshes them after a configuration
 * change, then may move the widget itself or call snapToEdge to start an edge-snap timer.
 * onDestroy takes both windows off the screen again.
 */
package com.ixbenor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import floating.EdgeSnapTimerLeft;
import floating.EdgeSnapTimerRight;
import floating.FloatingTouchListener;
import messaging.IntentDispatcher;

/**
 * One listener object serves both buttons wired in onClick's caller, onCreate; onClick tells them
 * apart by view id.
 */
public class LiveExWidgetService extends Service implements View.OnClickListener {

    /**
     * Created once with the service, so every onBind call hands clients this same instance.
     */
    public final LiveExWidgetService.LocalBinder binder = new LiveExWidgetService.LocalBinder();

    /**
     * Assigned from the window service in onCreate; getScreenSize, addView, updateViewLayout and
     * removeView all go through it, so onConfigurationChanged and onDestroy depend on onCreate
     * having run first.
     */
    public WindowManager windowManager;
    /**
     * The widget window itself; its WindowManager.LayoutParams carry the x and y position that
     * onConfigurationChanged reads and rewrites. collapseView and expandedView are children of it
     * that onClick shows and hides.
     */
    public View floatingView;
    public View collapseView;
    public View expandedView;
    /**
     * A separate window from floatingView with its own LayoutParams, so it is positioned and
     * removed on its own.
     */
    public View removeWidgetView;
    /**
     * Usable screen size in pixels, written by onCreate and onConfigurationChanged. snapToEdge
     * splits it at its midpoint, so calling snapToEdge before onCreate throws a
     * NullPointerException.
     */
    public Point screenSize;
    public int initialX;
    public int initialY;
    public int touchX;
    public int touchY;
    public IntentDispatcher intentSender;
    /**
     * Set to this at the start of onCreate and used there to look up the layout inflater; it stays
     * null before that.
     */
    public Context serviceInstance = null;
    /**
     * Handed to every edge-snap timer that snapToEdge starts, so changing it changes the length of
     * each snap.
     */
    public int snapDurationMs = 500;
    /**
     * Starts as Portrait, and only onConfigurationChanged changes it. onCreate therefore measures
     * with Portrait even on a device that starts in landscape; this does not matter, because
     * getScreenSize computes the same size in both branches.
     */
    public Orientation orientation = Orientation.Portrait;

    /**
     * Every view field from here on stays null until onCreate fills it by findViewById on
     * floatingView. A field whose id is absent from the inflated layout also stays null.
     */
    public RelativeLayout rootContainer;
    public TextView squadVsSquadText;
    public ImageView squad1Logo;
    public ImageView squad1BatImage;
    public LinearLayout squad1BattingLayout;
    public TextView squad1RunsByWickets;
    public TextView squad1Overs;
    public TextView roundScoreText;
    public ImageView squad2Logo;
    public ImageView squad2BatImage;
    public ImageView gameIcon;

    /**
     * Of all these views, only closeButton and leaderboardButton get a listener in this class.
     */
    public ImageView closeButton;
    public ConstraintLayout scoreboard5v5;
    public LinearLayout cricketScoreboard;
    public ImageView scoreboard5v5Squad1Logo;
    public ImageView scoreboard5v5Squad2Logo;
    public TextView squad1MapsWon;
    public TextView squad1RoundsWon;
    public TextView squad2MapsWon;
    public TextView squad2RoundsWon;
    public ImageView cricketSquad1Logo;
    public TextView cricketSquad1Ytb;
    public LinearLayout cricketSquad1Score;
    public TextView cricketSquad1Runs;
    public TextView cricketSquad1Overs;
    public ImageView cricketSquad2Logo;
    public TextView cricketSquad2Ytb;
    public LinearLayout cricketSquad2Score;
    public TextView cricketSquad2Runs;
    public TextView cricketSquad2Overs;
    public LinearLayout cricketSquad1Batting;
    public LinearLayout cricketSquad1Bowling;
    public LinearLayout cricketSquad2Batting;
    public LinearLayout cricketSquad2Bowling;
    public TextView squad1Batter1Name;
    public TextView squad1Batter1Runs;
    public TextView squad1Batter1Balls;
    public ImageView squad1Batter1Strike;
    public TextView squad1Batter2Name;
    public TextView squad1Batter2Runs;
    public TextView squad1Batter2Balls;
    public ImageView squad1Batter2Strike;
    public TextView squad1BowlerName;
    public TextView squad1BowlerWicketsByRuns;
    public TextView squad1BowlerOvers;
    public TextView squad1Ball1;
    public TextView squad1Ball2;
    public TextView squad1Ball3;
    public TextView squad1Ball4;
    public TextView squad1Ball5;
    public TextView squad1Ball6;
    public TextView squad2Batter1Name;
    public TextView squad2Batter1Runs;
    public TextView squad2Batter1Balls;
    public ImageView squad2Batter1Strike;
    public TextView squad2Batter2Name;
    public TextView squad2Batter2Runs;
    public TextView squad2Batter2Balls;
    public ImageView squad2Batter2Strike;
    public TextView squad2BowlerName;
    public TextView squad2BowlerWicketsByRuns;
    public TextView squad2BowlerOvers;
    public TextView squad2Ball1;
    public TextView squad2Ball2;
    public TextView squad2Ball3;
    public TextView squad2Ball4;
    public TextView squad2Ball5;
    public TextView squad2Ball6;
    public TextView matchStatusText;
    public TextView rupeesText;
    public ConstraintLayout potentialWinningsContainer;
    public TextView winningValueText;
    public TextView stayTunedText;
    public ImageView contestIcon;
    public TextView contestName;
    public TextView teamName;
    public TextView pointsText;
    public TextView rankText;
    public ImageView rankIndicator;
    /**
     * Static getters start here. Each reads the matching field of the service passed in, so a null
     * service throws a NullPointerException. A service whose onCreate has not run yet gives back
     * null.
     */
    public AppCompatButton leaderboardButton;

    public static ImageView getSquad1Batter1Strike(LiveExWidgetService service) {
        return service.squad1Batter1Strike;
    }

    public static ConstraintLayout getScoreboard5v5(LiveExWidgetService service) {
        return service.scoreboard5v5;
    }

    public static TextView getSquad1Batter2Name(LiveExWidgetService service) {
        return service.squad1Batter2Name;
    }

    public static TextView getSquad1Batter2Runs(LiveExWidgetService service) {
        return service.squad1Batter2Runs;
    }

    public static TextView getSquad1Batter2Balls(LiveExWidgetService service) {
        return service.squad1Batter2Balls;
    }

    public static ImageView getSquad1Batter2Strike(LiveExWidgetService service) {
        return service.squad1Batter2Strike;
    }

    public static TextView getSquadVsSquadText(LiveExWidgetService service) {
        return service.squadVsSquadText;
    }

    public static TextView getSquad2BowlerName(LiveExWidgetService service) {
        return service.squad2BowlerName;
    }

    public static TextView getSquad2BowlerWicketsByRuns(LiveExWidgetService service) {
        return service.squad2BowlerWicketsByRuns;
    }

    public static TextView getSquad2BowlerOvers(LiveExWidgetService service) {
        return service.squad2BowlerOvers;
    }

    public static TextView getSquad2Ball1(LiveExWidgetService service) {
        return service.squad2Ball1;
    }

    public static TextView getSquad2Ball2(LiveExWidgetService service) {
        return service.squad2Ball2;
    }

    public static TextView getSquad2Ball3(LiveExWidgetService service) {
        return service.squad2Ball3;
    }

    public static TextView getSquad2Ball4(LiveExWidgetService service) {
        return service.squad2Ball4;
    }

    public static TextView getSquad2Ball5(LiveExWidgetService service) {
        return service.squad2Ball5;
    }

    public static TextView getSquad2Ball6(LiveExWidgetService service) {
        return service.squad2Ball6;
    }

    public static TextView getSquad2Batter1Name(LiveExWidgetService service) {
        return service.squad2Batter1Name;
    }

    public static ImageView getGameIcon(LiveExWidgetService service) {
        return service.gameIcon;
    }

    public static TextView getSquad2Batter1Runs(LiveExWidgetService service) {
        return service.squad2Batter1Runs;
    }

    public static TextView getSquad2Batter1Balls(LiveExWidgetService service) {
        return service.squad2Batter1Balls;
    }

    public static ImageView getSquad2Batter1Strike(LiveExWidgetService service) {
        return service.squad2Batter1Strike;
    }

    public static TextView getSquad2Batter2Name(LiveExWidgetService service) {
        return service.squad2Batter2Name;
    }

    public static TextView getSquad2Batter2Runs(LiveExWidgetService service) {
        return service.squad2Batter2Runs;
    }

    public static TextView getSquad2Batter2Balls(LiveExWidgetService service) {
        return service.squad2Batter2Balls;
    }

    public static ImageView getSquad2Batter2Strike(LiveExWidgetService service) {
        return service.squad2Batter2Strike;
    }

    public static TextView getSquad1BowlerName(LiveExWidgetService service) {
        return service.squad1BowlerName;
    }

    public static TextView getSquad1BowlerWicketsByRuns(LiveExWidgetService service) {
        return service.squad1BowlerWicketsByRuns;
    }

    public static LinearLayout getCricketScoreboard(LiveExWidgetService service) {
        return service.cricketScoreboard;
    }

    public static TextView getSquad1BowlerOvers(LiveExWidgetService service) {
        return service.squad1BowlerOvers;
    }

    public static ImageView getSquad1Logo(LiveExWidgetService service) {
        return service.squad1Logo;
    }

    public static View getExpandedView(LiveExWidgetService service) {
        return service.expandedView;
    }

    public static ImageView getSquad2Logo(LiveExWidgetService service) {
        return service.squad2Logo;
    }

    public static TextView getSquad1Ball1(LiveExWidgetService service) {
        return service.squad1Ball1;
    }

    public static ImageView getCricketSquad1Logo(LiveExWidgetService service) {
        return service.cricketSquad1Logo;
    }

    public static TextView getSquad1Ball2(LiveExWidgetService service) {
        return service.squad1Ball2;
    }

    public static ImageView getCricketSquad2Logo(LiveExWidgetService service) {
        return service.cricketSquad2Logo;
    }

    public static TextView getSquad1Ball3(LiveExWidgetService service) {
        return service.squad1Ball3;
    }

    public static TextView getCricketSquad1Ytb(LiveExWidgetService service) {
        return service.cricketSquad1Ytb;
    }

    public static TextView getSquad1Ball4(LiveExWidgetService service) {
        return service.squad1Ball4;
    }

    public static LinearLayout getCricketSquad1Score(LiveExWidgetService service) {
        return service.cricketSquad1Score;
    }

    public static TextView getSquad1Ball5(LiveExWidgetService service) {
        return service.squad1Ball5;
    }

    public static TextView getCricketSquad2Ytb(LiveExWidgetService service) {
        return service.cricketSquad2Ytb;
    }

    public static TextView getSquad1Ball6(LiveExWidgetService service) {
        return service.squad1Ball6;
    }

    public static LinearLayout getCricketSquad2Score(LiveExWidgetService service) {
        return service.cricketSquad2Score;
    }

    public static ImageView getScoreboard5v5Squad1Logo(LiveExWidgetService service) {
        return service.scoreboard5v5Squad1Logo;
    }

    public static TextView getMatchStatusText(LiveExWidgetService service) {
        return service.matchStatusText;
    }

    public static ImageView getScoreboard5v5Squad2Logo(LiveExWidgetService service) {
        return service.scoreboard5v5Squad2Logo;
    }

    public static ImageView getSquad1BatImage(LiveExWidgetService service) {
        return service.squad1BatImage;
    }

    public static TextView getSquad1MapsWon(LiveExWidgetService service) {
        return service.squad1MapsWon;
    }

    public static ImageView getSquad2BatImage(LiveExWidgetService service) {
        return service.squad2BatImage;
    }

    public static TextView getSquad2MapsWon(LiveExWidgetService service) {
        return service.squad2MapsWon;
    }

    public static TextView getSquad1RunsByWickets(LiveExWidgetService service) {
        return service.squad1RunsByWickets;
    }

    public static TextView getRoundScoreText(LiveExWidgetService service) {
        return service.roundScoreText;
    }

    public static TextView getSquad1Overs(LiveExWidgetService service) {
        return service.squad1Overs;
    }

    public static TextView getSquad1RoundsWon(LiveExWidgetService service) {
        return service.squad1RoundsWon;
    }

    public static TextView getCricketSquad1Runs(LiveExWidgetService service) {
        return service.cricketSquad1Runs;
    }

    public static TextView getSquad2RoundsWon(LiveExWidgetService service) {
        return service.squad2RoundsWon;
    }

    public static TextView getCricketSquad1Overs(LiveExWidgetService service) {
        return service.cricketSquad1Overs;
    }

    public static TextView getRupeesText(LiveExWidgetService service) {
        return service.rupeesText;
    }

    public static TextView getCricketSquad2Runs(LiveExWidgetService service) {
        return service.cricketSquad2Runs;
    }

    public static ConstraintLayout getPotentialWinningsContainer(LiveExWidgetService service) {
        return service.potentialWinningsContainer;
    }

    public static TextView getCricketSquad2Overs(LiveExWidgetService service) {
        return service.cricketSquad2Overs;
    }

    public static TextView getStayTunedText(LiveExWidgetService service) {
        return service.stayTunedText;
    }

    public static LinearLayout getCricketSquad1Batting(LiveExWidgetService service) {
        return service.cricketSquad1Batting;
    }

    public static TextView getWinningValueText(LiveExWidgetService service) {
        return service.winningValueText;
    }

    public static LinearLayout getCricketSquad1Bowling(LiveExWidgetService service) {
        return service.cricketSquad1Bowling;
    }

    public static ImageView getContestIcon(LiveExWidgetService service) {
        return service.contestIcon;
    }

    public static RelativeLayout getRootContainer(LiveExWidgetService service) {
        return service.rootContainer;
    }

    public static TextView getContestName(LiveExWidgetService service) {
        return service.contestName;
    }

    public static LinearLayout getCricketSquad2Batting(LiveExWidgetService service) {
        return service.cricketSquad2Batting;
    }

    public static TextView getTeamName(LiveExWidgetService service) {
        return service.teamName;
    }

    public static LinearLayout getCricketSquad2Bowling(LiveExWidgetService service) {
        return service.cricketSquad2Bowling;
    }

    public static TextView getPointsText(LiveExWidgetService service) {
        return service.pointsText;
    }

    public static TextView getSquad1Batter1Name(LiveExWidgetService service) {
        return service.squad1Batter1Name;
    }

    public static LinearLayout getSquad1BattingLayout(LiveExWidgetService service) {
        return service.squad1BattingLayout;
    }

    public static TextView getSquad1Batter1Runs(LiveExWidgetService service) {
        return service.squad1Batter1Runs;
    }

    public static TextView getRankText(LiveExWidgetService service) {
        return service.rankText;
    }

    public static TextView getSquad1Batter1Balls(LiveExWidgetService service) {
        return service.squad1Batter1Balls;
    }

    public static ImageView getRankIndicator(LiveExWidgetService service) {
        return service.rankIndicator;
    }

    /**
     * The same views as the static getters, read from this instance, in the form the updater
     * calls them. Five are named for what they hold in the widget rather than for their field.
     */
    public RelativeLayout getRootContainer() {
        return rootContainer;
    }

    public TextView getSquadVsSquadText() {
        return squadVsSquadText;
    }

    public ImageView getGameIcon() {
        return gameIcon;
    }

    /**
     * Returns expandedView, the expanded panel, not the window's root; that is rootContainer, from
     * getRootContainer.
     */
    public View getRootView() {
        return expandedView;
    }

    public TextView getRoundScoreText() {
        return roundScoreText;
    }

    /**
     * Returns squad1BattingLayout; the static form of this accessor is getSquad1BattingLayout.
     */
    public LinearLayout getSquadScoresContainer() {
        return squad1BattingLayout;
    }

    /**
     * Returns scoreboard5v5; the leading digit keeps this name from matching the static
     * getScoreboard5v5.
     */
    public ConstraintLayout get5v5Scoreboard() {
        return scoreboard5v5;
    }

    public LinearLayout getCricketScoreboard() {
        return cricketScoreboard;
    }

    public ImageView getSquad1Logo() {
        return squad1Logo;
    }

    public ImageView getSquad2Logo() {
        return squad2Logo;
    }

    public ImageView getCricketSquad1Logo() {
        return cricketSquad1Logo;
    }

    public ImageView getCricketSquad2Logo() {
        return cricketSquad2Logo;
    }

    public TextView getCricketSquad1Ytb() {
        return cricketSquad1Ytb;
    }

    public LinearLayout getCricketSquad1Score() {
        return cricketSquad1Score;
    }

    public TextView getCricketSquad2Ytb() {
        return cricketSquad2Ytb;
    }

    public LinearLayout getCricketSquad2Score() {
        return cricketSquad2Score;
    }

    public TextView getMatchStatusText() {
        return matchStatusText;
    }

    public ImageView getSquad1BatImage() {
        return squad1BatImage;
    }

    public ImageView getSquad2BatImage() {
        return squad2BatImage;
    }

    public TextView getSquad1RunsByWickets() {
        return squad1RunsByWickets;
    }

    public TextView getSquad1Overs() {
        return squad1Overs;
    }

    public TextView getCricketSquad1Runs() {
        return cricketSquad1Runs;
    }

    public TextView getCricketSquad1Overs() {
        return cricketSquad1Overs;
    }

    /**
     * Returns cricketSquad2Runs, the same view as the static getCricketSquad2Runs, not a field
     * named squad2Runs.
     */
    public TextView getSquad2Runs() {
        return cricketSquad2Runs;
    }

    /**
     * Returns cricketSquad2Overs, matching the static getCricketSquad2Overs.
     */
    public TextView getSquad2Overs() {
        return cricketSquad2Overs;
    }

    public LinearLayout getCricketSquad1Batting() {
        return cricketSquad1Batting;
    }

    public LinearLayout getCricketSquad1Bowling() {
        return cricketSquad1Bowling;
    }

    public LinearLayout getCricketSquad2Batting() {
        return cricketSquad2Batting;
    }

    public LinearLayout getCricketSquad2Bowling() {
        return cricketSquad2Bowling;
    }

    public TextView getSquad1Batter1Name() {
        return squad1Batter1Name;
    }

    public TextView getSquad1Batter1Runs() {
        return squad1Batter1Runs;
    }

    public TextView getSquad1Batter1Balls() {
        return squad1Batter1Balls;
    }

    public ImageView getSquad1Batter1Strike() {
        return squad1Batter1Strike;
    }

    public TextView getSquad1Batter2Name() {
        return squad1Batter2Name;
    }

    public TextView getSquad1Batter2Runs() {
        return squad1Batter2Runs;
    }

    public TextView getSquad1Batter2Balls() {
        return squad1Batter2Balls;
    }

    public ImageView getSquad1Batter2Strike() {
        return squad1Batter2Strike;
    }

    public TextView getSquad2BowlerName() {
        return squad2BowlerName;
    }

    public TextView getSquad2BowlerWicketsByRuns() {
        return squad2BowlerWicketsByRuns;
    }

    public TextView getSquad2BowlerOvers() {
        return squad2BowlerOvers;
    }

    public TextView getSquad2Ball1() {
        return squad2Ball1;
    }

    public TextView getSquad2Ball2() {
        return squad2Ball2;
    }

    public TextView getSquad2Ball3() {
        return squad2Ball3;
    }

    public TextView getSquad2Ball4() {
        return squad2Ball4;
    }

    public TextView getSquad2Ball5() {
        return squad2Ball5;
    }

    public TextView getSquad2Ball6() {
        return squad2Ball6;
    }

    public TextView getSquad2Batter1Name() {
        return squad2Batter1Name;
    }

    public TextView getSquad2Batter1Runs() {
        return squad2Batter1Runs;
    }

    public TextView getSquad2Batter1Balls() {
        return squad2Batter1Balls;
    }

    public ImageView getSquad2Batter1Strike() {
        return squad2Batter1Strike;
    }

    public TextView getSquad2Batter2Name() {
        return squad2Batter2Name;
    }

    public TextView getSquad2Batter2Runs() {
        return squad2Batter2Runs;
    }

    public TextView getSquad2Batter2Balls() {
        return squad2Batter2Balls;
    }

    public ImageView getSquad2Batter2Strike() {
        return squad2Batter2Strike;
    }

    public TextView getSquad1BowlerName() {
        return squad1BowlerName;
    }

    public TextView getSquad1BowlerWicketsByRuns() {
        return squad1BowlerWicketsByRuns;
    }

    public TextView getSquad1BowlerOvers() {
        return squad1BowlerOvers;
    }

    public TextView getSquad1Ball1() {
        return squad1Ball1;
    }

    public TextView getSquad1Ball2() {
        return squad1Ball2;
    }

    public TextView getSquad1Ball3() {
        return squad1Ball3;
    }

    public TextView getSquad1Ball4() {
        return squad1Ball4;
    }

    public TextView getSquad1Ball5() {
        return squad1Ball5;
    }

    public TextView getSquad1Ball6() {
        return squad1Ball6;
    }

    public ImageView getScoreboard5v5Squad1Logo() {
        return scoreboard5v5Squad1Logo;
    }

    public ImageView getScoreboard5v5Squad2Logo() {
        return scoreboard5v5Squad2Logo;
    }

    public TextView getSquad1MapsWon() {
        return squad1MapsWon;
    }

    public TextView getSquad2MapsWon() {
        return squad2MapsWon;
    }

    public TextView getSquad1RoundsWon() {
        return squad1RoundsWon;
    }

    public TextView getSquad2RoundsWon() {
        return squad2RoundsWon;
    }

    public TextView getRupeesText() {
        return rupeesText;
    }

    public ConstraintLayout getPotentialWinningsContainer() {
        return potentialWinningsContainer;
    }

    public TextView getStayTunedText() {
        return stayTunedText;
    }

    public TextView getWinningValueText() {
        return winningValueText;
    }

    public ImageView getContestIcon() {
        return contestIcon;
    }

    public TextView getContestName() {
        return contestName;
    }

    public TextView getTeamName() {
        return teamName;
    }

    public TextView getPointsText() {
        return pointsText;
    }

    public TextView getRankText() {
        return rankText;
    }

    public ImageView getRankIndicator() {
        return rankIndicator;
    }

    /**
     * Returns the window area in pixels left over after system insets. It builds a new Point on
     * every call and never stores it; callers assign the result to screenSize themselves.
     */
    public Point getScreenSize(WindowManager windowManager, Orientation orientation) {
        Point screenSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            // Starts from the space the navigation bars take on each side of the current window.
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsets(WindowInsets.Type.navigationBars());
            // With a display cutout, Insets.max keeps the larger value per side. For example,
            // navigation bars of (0, 0, 0, 126) and cutout safe insets of (0, 80, 0, 0) become (0,
            // 80, 0, 126), so both areas are left out.
            if (windowMetrics.getWindowInsets().getDisplayCutout() != null) {
                insets = Insets.max(insets,
                        Insets.of(windowMetrics.getWindowInsets().getDisplayCutout().getSafeInsetLeft(),
                                windowMetrics.getWindowInsets().getDisplayCutout().getSafeInsetTop(),
                                windowMetrics.getWindowInsets().getDisplayCutout().getSafeInsetRight(),
                                windowMetrics.getWindowInsets().getDisplayCutout().getSafeInsetBottom()
                        ));
            }
            // Opposite sides are summed. With the insets above and bounds of 1080 by 2400, the
            // result is 1080 by 2400 - (80 + 126) = 2194.
            int insetsWidth = insets.right + insets.left;
            int insetsHeight = insets.top + insets.bottom;
            if(orientation == Orientation.Portrait) {
                screenSize = new Point(
                    windowMetrics.getBounds().width() - insetsWidth,
                    windowMetrics.getBounds().height() - insetsHeight);
            }
            else {
                // The current window bounds already follow the rotation, so the axes keep their
                // order in Landscape too.
                screenSize = new Point(
                    windowMetrics.getBounds().width() - insetsWidth,
                    windowMetrics.getBounds().height() - insetsHeight);
            }
        } else {
            // Before API 30, getSize fills the point from the default display; no inset or cutout
            // is subtracted here.
            screenSize = new Point();
            windowManager.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize;
    }

    /**
     * Converts 25dp to pixels and rounds up, so the margin never falls short. At density 2.75, 25
     * * 2.75 = 68.75, which gives 69.
     */
    public final int getEdgeOffsetPx() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        return (int) Math.ceil(25f * displayMetrics.density);
    }

    /**
     * Chooses a direction by comparing x with half of screenSize.x: with a width of 1080 the
     * midpoint is 540, so x = 540 goes left and x = 541 goes right. Each call creates and starts a
     * new timer, passing this service, snapDurationMs, 5 and the starting x.
     */
    public final void snapToEdge(int x) {
        int middle = screenSize.x / 2;
        if (x <= middle) {
            new EdgeSnapTimerLeft(this, snapDurationMs, 5, x).start();
        } else {
            new EdgeSnapTimerRight(this, snapDurationMs, 5, x).start();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every Context call this service makes later, such as getResources, getSystemService and
        // getApplicationContext, goes through the object built here from newBase, not through
        // newBase directly.
        super.attachBaseContext(new ek.f_2(newBase, null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder for every intent; the intent's contents are ignored.
        return binder;
    }

    /**
     * Declares no members, so a bound client gets an IBinder with no methods of its own from this
     * class.
     */
    public class LocalBinder extends Binder { }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The tracked orientation follows newConfig, so a change that is not a rotation keeps it.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = Orientation.Landscape;
        else
            orientation = Orientation.Portrait;

        // Read again after a rotation, because the window bounds change with it.
        screenSize = getScreenSize(windowManager, orientation);

        // These are the WindowManager.LayoutParams given to addView in onCreate, which is why the
        // cast holds. Edits to them take effect only through updateViewLayout.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)floatingView.getLayoutParams();
        if(orientation == Orientation.Landscape) {
            // Moves the widget up only when its bottom plus the margin would pass the new height.
            // For example, with a height of 1000, a widget 200 tall, a margin of 63 and y = 800,
            // the sum is 800 + 200 + 63 = 1063 > 1000, so y becomes (1000 - 263) * 0.6 = 442.2,
            // truncated to 442.
            if(params.y + floatingView.getHeight() + getEdgeOffsetPx() > screenSize.y) {
                params.y =  (int) ((screenSize.y - (floatingView.getHeight() + getEdgeOffsetPx())) * 0.6);
                windowManager.updateViewLayout(floatingView, params);
            }

            // Snap to right edge
            if(params.x != 0 && params.x < screenSize.x) {
                // Passing screenSize.x always takes the right branch of snapToEdge, because a
                // positive width is greater than half of itself. A widget at x = 0, on the left
                // edge, is left where it is.
                snapToEdge(screenSize.x);
            }
        }
        else if(orientation == Orientation.Portrait) {
            // Snap to right edge
            if(params.x > screenSize.x) {
                // In portrait, a snap happens only when the old x lies beyond the new width. For
                // example, x = 2200 from landscape is beyond a portrait width of 1080, so it
                // triggers one; any x within the width is left alone.
                snapToEdge(screenSize.x);
            }
        }
    }

    @Override
    public void onCreate() {
        // The superclass's onCreate runs before anything else in this method.
        super.onCreate();
        serviceInstance = this;

        // The window manager has to exist before getScreenSize, and screenSize before the bottom
        // bar is placed, so these three steps keep this order.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        intentSender = IntentDispatcher.getInstance(getApplicationContext());

        screenSize = getScreenSize(windowManager, orientation);

        // The inflater inflates both layouts with a null parent, because each becomes the root of
        // its own window.
        LayoutInflater inflater = (LayoutInflater)serviceInstance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Inflate the remove widget layout
        removeWidgetView = inflater.inflate(R.layout.remove_floating_widget_layout, null);
        // API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_PHONE.
        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // 120dp in pixels, rounded to the nearest whole number; at density 3 this is 360.
        int removeWidgetHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, getResources().getDisplayMetrics()));
        WindowManager.LayoutParams removeWidgetParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                removeWidgetHeight,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);
        // With TOP | START gravity, x and y are offsets from the top-left corner, so the positions
        // computed below are absolute.
        removeWidgetParams.gravity = Gravity.TOP | Gravity.START;
        // The fresh view is measured at the window's size first, since it has no size until laid out.
        removeWidgetView.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(removeWidgetHeight, View.MeasureSpec.EXACTLY));
        // The bar is measured at exactly screenSize.x, so its measured width equals that width and
        // x works out to (1080 - 1080) / 2 = 0.
        removeWidgetParams.x = (screenSize.x - removeWidgetView.getMeasuredWidth()) / 2;
        // Places the bar a margin above the bottom. For example, with a height of 2194, a bar 360
        // tall and a margin of 75, y = 2194 - (360 + 75) = 1759.
        removeWidgetParams.y = screenSize.y - (removeWidgetView.getMeasuredHeight() + getEdgeOffsetPx());
        // It is added already hidden; nothing in this class makes it visible again.
        removeWidgetView.setVisibility(View.GONE);
        windowManager.addView(removeWidgetView, removeWidgetParams);

        //Inflate the floating view layout we created
        floatingView = inflater.inflate(R.layout.floating_widget_layout, null);

        //Layout params for the floating view
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);

        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.START;

        // The widget opens against the left edge, at 60% of the usable height. For example, 2194 *
        // 0.6 = 1316.4, which is truncated to 1316.
        params.x = 0;
        params.y = (int) (screenSize.y * 0.6);

        //Add the view to the window
        windowManager.addView(floatingView, params);

        //The root container of the floating view
        rootContainer = floatingView.findViewById(R.id.rl_root_container);

        //The root element of the collapsed view layout
        collapseView = floatingView.findViewById(R.id.ll_collapse_view);

        //The root element of the expanded view layout
        expandedView = floatingView.findViewById(R.id.cl_expanded_view);

        squadVsSquadText = floatingView.findViewById(R.id.tv_squad_vs_squad);

        squad1Logo = floatingView.findViewById(R.id.iv_cv_squad1_image);

        squad1BatImage = floatingView.findViewById(R.id.iv_cv_squad1_bat);

        squad1BattingLayout = floatingView.findViewById(R.id.ll_cv_squad_batting);

        squad1RunsByWickets = floatingView.findViewById(R.id.tv_cv_squad_runs_by_wickets);

        squad1Overs = floatingView.findViewById(R.id.tv_cv_squad_overs);

        roundScoreText = floatingView.findViewById(R.id.tv_cv_round_score);

        squad2Logo = floatingView.findViewById(R.id.iv_cv_squad2_image);

        squad2BatImage = floatingView.findViewById(R.id.iv_cv_squad2_bat);

        gameIcon = floatingView.findViewById(R.id.iv_game_icon);

        closeButton = floatingView.findViewById(R.id.iv_ex_close);

        scoreboard5v5 = floatingView.findViewById(R.id.cl_5v5_scoreboard);

        cricketScoreboard = floatingView.findViewById(R.id.ll_cricket_scoreboard);

        scoreboard5v5Squad1Logo = floatingView.findViewById(R.id.iv_5v5_squad1);

        scoreboard5v5Squad2Logo = floatingView.findViewById(R.id.iv_5v5_squad2);

        squad1MapsWon = floatingView.findViewById(R.id.tv_squad1_maps_won);

        squad1RoundsWon = floatingView.findViewById(R.id.tv_squad1_rounds_won);

        squad2MapsWon = floatingView.findViewById(R.id.tv_squad2_maps_won);

        squad2RoundsWon = floatingView.findViewById(R.id.tv_squad2_rounds_won);

        cricketSquad1Logo = floatingView.findViewById(R.id.iv_cricket_squad1);

        cricketSquad1Ytb = floatingView.findViewById(R.id.tv_cricket_squad1_ytb);

        cricketSquad1Score = floatingView.findViewById(R.id.ll_cricket_squad1_score);

        cricketSquad1Runs = floatingView.findViewById(R.id.tv_cricket_squad1_runs);

        cricketSquad1Overs = floatingView.findViewById(R.id.tv_cricket_squad1_overs);

        cricketSquad2Logo = floatingView.findViewById(R.id.iv_cricket_squad2);

        cricketSquad2Ytb = floatingView.findViewById(R.id.tv_cricket_squad2_ytb);

        cricketSquad2Score = floatingView.findViewById(R.id.ll_cricket_squad2_score);

        cricketSquad2Runs = floatingView.findViewById(R.id.tv_cricket_squad2_runs);

        cricketSquad2Overs = floatingView.findViewById(R.id.tv_cricket_squad2_overs);

        cricketSquad1Batting = floatingView.findViewById(R.id.ll_cricket_squad1_batting);

        cricketSquad1Bowling = floatingView.findViewById(R.id.ll_cricket_squad1_bowling);

        cricketSquad2Batting = floatingView.findViewById(R.id.ll_cricket_squad2_batting);

        cricketSquad2Bowling = floatingView.findViewById(R.id.ll_cricket_squad2_bowling);

        squad1Batter1Name = floatingView.findViewById(R.id.tv_cr_squad1_batter1_name);

        squad1Batter1Runs = floatingView.findViewById(R.id.tv_cr_squad1_batter1_runs);

        squad1Batter1Balls = floatingView.findViewById(R.id.tv_cr_squad1_batter1_balls);

        squad1Batter1Strike = floatingView.findViewById(R.id.iv_cr_squad1_batter1_strike);

        squad1Batter2Name = floatingView.findViewById(R.id.tv_cr_squad1_batter2_name);

        squad1Batter2Runs = floatingView.findViewById(R.id.tv_cr_squad1_batter2_runs);

        squad1Batter2Balls = floatingView.findViewById(R.id.tv_cr_squad1_batter2_balls);

        squad1Batter2Strike = floatingView.findViewById(R.id.iv_cr_squad1_batter2_strike);

        squad1BowlerName = floatingView.findViewById(R.id.tv_cr_squad1_bowler_name);

        squad1BowlerWicketsByRuns = floatingView.findViewById(R.id.tv_cr_squad1_bowler_wickets_by_runs);

        squad1BowlerOvers = floatingView.findViewById(R.id.tv_cr_squad1_bowler_overs);

        squad1Ball1 = floatingView.findViewById(R.id.tv_cr_squad1_ball1);

        squad1Ball2 = floatingView.findViewById(R.id.tv_cr_squad1_ball2);

        squad1Ball3 = floatingView.findViewById(R.id.tv_cr_squad1_ball3);

        squad1Ball4 = floatingView.findViewById(R.id.tv_cr_squad1_ball4);

        squad1Ball5 = floatingView.findViewById(R.id.tv_cr_squad1_ball5);

        squad1Ball6 = floatingView.findViewById(R.id.tv_cr_squad1_ball6);

        squad2Batter1Name = floatingView.findViewById(R.id.tv_cr_squad2_batter1_name);

        squad2Batter1Runs = floatingView.findViewById(R.id.tv_cr_squad2_batter1_runs);

        squad2Batter1Balls = floatingView.findViewById(R.id.tv_cr_squad2_batter1_balls);

        squad2Batter1Strike = floatingView.findViewById(R.id.iv_cr_squad2_batter1_strike);

        squad2Batter2Name = floatingView.findViewById(R.id.tv_cr_squad2_batter2_name);

        squad2Batter2Runs = floatingView.findViewById(R.id.tv_cr_squad2_batter2_runs);

        squad2Batter2Balls = floatingView.findViewById(R.id.tv_cr_squad2_batter2_balls);

        squad2Batter2Strike = floatingView.findViewById(R.id.iv_cr_squad2_batter2_strike);

        squad2BowlerName = floatingView.findViewById(R.id.tv_cr_squad2_bowler_name);

        squad2BowlerWicketsByRuns = floatingView.findViewById(R.id.tv_cr_squad2_bowler_wickets_by_runs);

        squad2BowlerOvers = floatingView.findViewById(R.id.tv_cr_squad2_bowler_overs);

        squad2Ball1 = floatingView.findViewById(R.id.tv_cr_squad2_ball1);

        squad2Ball2 = floatingView.findViewById(R.id.tv_cr_squad2_ball2);

        squad2Ball3 = floatingView.findViewById(R.id.tv_cr_squad2_ball3);

        squad2Ball4 = floatingView.findViewById(R.id.tv_cr_squad2_ball4);

        squad2Ball5 = floatingView.findViewById(R.id.tv_cr_squad2_ball5);

        squad2Ball6 = floatingView.findViewById(R.id.tv_cr_squad2_ball6);

        matchStatusText = floatingView.findViewById(R.id.tv_match_status_text);

        rupeesText = floatingView.findViewById(R.id.tv_rupees);

        potentialWinningsContainer = floatingView.findViewById(R.id.cl_potential_winnings_container);

        winningValueText = floatingView.findViewById(R.id.tv_winning_value);

        stayTunedText = floatingView.findViewById(R.id.tv_stay_tuned);

        contestIcon = floatingView.findViewById(R.id.iv_contest_icon);

        contestName = floatingView.findViewById(R.id.tv_contest_name);

        teamName = floatingView.findViewById(R.id.tv_team_name);

        pointsText = floatingView.findViewById(R.id.tv_points);

        rankText = floatingView.findViewById(R.id.tv_rank);

        rankIndicator = floatingView.findViewById(R.id.iv_rank_indicator);

        leaderboardButton = floatingView.findViewById(R.id.b_view_leaderboard);

        // The fetch intent is dispatched only after every view field above is assigned.
        Intent fetchIntent = new Intent(WidgetAction.FetchData.getValue());
        intentSender.dispatch(fetchIntent);

        // The listeners are set after the fetch is dispatched; both buttons go to this service's
        // onClick.
        leaderboardButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The touch listener is attached to the root container, not to the window's root view, and
        // it is given this service so it can use the service's public state.
        rootContainer.setOnTouchListener(new FloatingTouchListener(this));

    }

    @Override
    public void onClick(View v) {
        // Any view id other than the two below falls through the switch and does nothing.
        switch (v.getId()) {
            // The leaderboard button only dispatches a ResumeApp intent and leaves the widget as
            // it is.
            case R.id.b_view_leaderboard: {
                Intent resumeAppIntent = new Intent(WidgetAction.ResumeApp.getValue());
                intentSender.dispatch(resumeAppIntent);
                break;
            }

            // The close button swaps the panels instead of removing the window: the collapsed view
            // becomes visible and the expanded view is set to GONE.
            case R.id.iv_ex_close: {
                collapseView.setVisibility(View.VISIBLE);
                expandedView.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks cover a service that is destroyed before onCreate assigned these views;
        // each window that was added is removed from the window manager.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }

        if (removeWidgetView != null) {
            windowManager.removeView(removeWidgetView);
        }
    }
}
