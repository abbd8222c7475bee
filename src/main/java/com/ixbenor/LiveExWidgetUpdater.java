/*
 * Fills a floating live-score widget from one React Native data map, choosing between a cricket
 * scoreboard and a 5v5 scoreboard and then filling a shared contest, winnings and rank section.
 * Each view is reached through getters on LiveExWidgetService, which owns the views, while this
 * class only reads the map and writes view state. Images load through Glide into the widget's
 * image views. Nothing is kept between runs, so each update must carry every field it reads, and
 * views left out of a run keep whatever the previous run set.
 */
package com.ixbenor;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.Objects;

/**
 * As a Runnable, an update can be posted to the thread that owns the widget's views, since Android
 * allows view changes only there.
 */
public class LiveExWidgetUpdater implements Runnable {
    /**
     * Source of every view this updater writes to and of the application context used for Glide
     * loads.
     */
    public final LiveExWidgetService widgetService;
    /**
     * Payload for a single update, read only inside run.
     */
    public final ReadableMap data;

    public LiveExWidgetUpdater(LiveExWidgetService widgetService, ReadableMap data) {
        this.widgetService = widgetService;
        this.data = data;
    }

    @Override
    public void run() {
        // Any exception, such as a missing key, a null string reached by equals, or a teamStats
        // array with fewer than two entries, is swallowed by the catch at the end. The run then
        // stops where it failed, and the views it already changed stay changed.
        try {
            // The root is made visible before any data is read, so it stays visible even if a
            // later read fails.
            widgetService.getRootContainer().setVisibility(RelativeLayout.VISIBLE);
            // One circle-crop option object is shared by every team and contest icon load in this
            // run.
            RequestOptions circleCrop = new RequestOptions().circleCrop();
            widgetService.getSquadVsSquadText().setText(data.getString("teamVsTeam"));
            String gameUniqueCode = data.getString("gameUniqueCode");
            // Glide's into starts the image load and returns at once, so the text and visibility
            // updates below do not wait for any image.
            Glide.with(widgetService.getApplicationContext()).load(data.getString("gameIconUrl"))
                    .into(widgetService.getGameIcon());
            // The cricket layout is chosen only when gameUniqueCode is exactly "wwc". Any other
            // value, including null, takes the 5v5 branch, because Objects.equals handles null
            // without throwing.
            if(Objects.equals(gameUniqueCode, "wwc")){
                widgetService.getRootView().setBackgroundResource(R.drawable.img_purple_bg);
                ReadableMap cricketBean = data.getMap("cricketScoreboardBean");
                // teamStats is read positionally: entry 0 always fills the squad 1 views and entry
                // 1 the squad 2 views.
                ReadableArray teamStats = cricketBean.getArray("teamStats");
                ReadableMap team1 = teamStats.getMap(0);
                ReadableMap team2 = teamStats.getMap(1);
                // The combined round score and the 5v5 board are hidden, and the squad scores and
                // cricket board are shown. The 5v5 branch reverses all four, so switching games
                // between runs leaves no stale board on screen.
                widgetService.getRoundScoreText().setVisibility(RelativeLayout.GONE);
                widgetService.getSquadScoresContainer().setVisibility(RelativeLayout.VISIBLE);
                widgetService.get5v5Scoreboard().setVisibility(RelativeLayout.GONE);
                widgetService.getCricketScoreboard().setVisibility(RelativeLayout.VISIBLE);

                // Each team icon is loaded twice, once into the summary logo and once into the
                // cricket board logo.
                Glide.with(widgetService.getApplicationContext())
                        .load(team1.getString("teamIcon")).apply(circleCrop).into(widgetService.getSquad1Logo());
                Glide.with(widgetService.getApplicationContext())
                        .load(team2.getString("teamIcon")).apply(circleCrop).into(widgetService.getSquad2Logo());
                Glide.with(widgetService.getApplicationContext())
                        .load(team1.getString("teamIcon")).apply(circleCrop).into(widgetService.getCricketSquad1Logo());
                Glide.with(widgetService.getApplicationContext())
                        .load(team2.getString("teamIcon")).apply(circleCrop).into(widgetService.getCricketSquad2Logo());

                // For each team, a true yetToBat shows its yet-to-bat view and hides its score. A
                // false value does the reverse, so exactly one of the two is visible.
                if(team1.getBoolean("yetToBat")){
                    widgetService.getCricketSquad1Ytb().setVisibility(RelativeLayout.VISIBLE);
                    widgetService.getCricketSquad1Score().setVisibility(RelativeLayout.GONE);
                }else{
                    widgetService.getCricketSquad1Ytb().setVisibility(RelativeLayout.GONE);
                    widgetService.getCricketSquad1Score().setVisibility(RelativeLayout.VISIBLE);
                }

                if(team2.getBoolean("yetToBat")){
                    widgetService.getCricketSquad2Ytb().setVisibility(RelativeLayout.VISIBLE);
                    widgetService.getCricketSquad2Score().setVisibility(RelativeLayout.GONE);
                }else{
                    widgetService.getCricketSquad2Ytb().setVisibility(RelativeLayout.GONE);
                    widgetService.getCricketSquad2Score().setVisibility(RelativeLayout.VISIBLE);
                }

                widgetService.getMatchStatusText().setText(cricketBean.getString("matchStatusText"));

                // Only an action equal to PlayerAction.BATTING's value makes team 1 the batting
                // side. Any other value sends control to the else branch, where team 2 bats. A
                // null action throws and is caught.
                if(team1.getString("action").equals(PlayerAction.BATTING.getValue())){
                    widgetService.getSquad1BatImage().setVisibility(RelativeLayout.VISIBLE);
                    widgetService.getSquad2BatImage().setVisibility(RelativeLayout.GONE);

                    // The score string is shown unchanged, and overs are wrapped in brackets. For
                    // example, oversPlayed "12.3" becomes "(12.3)".
                    widgetService.getSquad1RunsByWickets().setText(String.valueOf(team1.getString("score")));
                    widgetService.getSquad1Overs().setText("(" + team1.getString("oversPlayed") + ")");

                    widgetService.getCricketSquad1Runs().setText(String.valueOf(team1.getString("score")));
                    widgetService.getCricketSquad1Overs().setText("(" + team1.getString("oversPlayed") + ")");

                    widgetService.getSquad2Runs().setText(String.valueOf(team2.getString("score")));
                    widgetService.getSquad2Overs().setText("(" + team2.getString("oversPlayed") + ")");

                    // Team 1's batting panel and team 2's bowling panel are shown. The other two
                    // panels are hidden.
                    widgetService.getCricketSquad1Batting().setVisibility(RelativeLayout.VISIBLE);
                    widgetService.getCricketSquad1Bowling().setVisibility(RelativeLayout.GONE);
                    widgetService.getCricketSquad2Batting().setVisibility(RelativeLayout.GONE);
                    widgetService.getCricketSquad2Bowling().setVisibility(RelativeLayout.VISIBLE);

                    // The batting team's batters array must hold at least two maps, and the
                    // bowling team must have a baller map.
                    ReadableArray batters = team1.getArray("batters");
                    ReadableMap batter1 = batters.getMap(0);
                    ReadableMap batter2 = batters.getMap(1);
                    ReadableMap baller = team2.getMap("baller");
                    // The bowler's ballDetails is read at indexes 0 to 5, one per ball cell, so it
                    // needs at least six entries. An empty string gets the ic_dot_ball background
                    // and every other value gets circle_shape_grey, with the string itself set as
                    // the cell text either way. For example, ["4", "", "W", "1", "", "6"] gives
                    // grey cells 1, 3, 4 and 6 and dot cells 2 and 5.
                    ReadableArray ballDetails = team2.getMap("baller").getArray("ballDetails");

                    // A batter whose name is null is skipped entirely, so that batter's row keeps
                    // the name, runs, balls and strike marker from the previous run.
                    if(batter1.getString("name") != null){
                        widgetService.getSquad1Batter1Name().setText(batter1.getString("name"));
                        widgetService.getSquad1Batter1Runs().setText(String.valueOf(batter1.getInt("runs")));
                        widgetService.getSquad1Batter1Balls().setText("(" + batter1.getInt("balls") + ")");
                        // INVISIBLE rather than GONE hides the strike marker but keeps its space,
                        // so the batter row does not shift when strike changes.
                        if(batter1.getBoolean("onStrike"))
                            widgetService.getSquad1Batter1Strike().setVisibility(RelativeLayout.VISIBLE);
                        else
                            widgetService.getSquad1Batter1Strike().setVisibility(RelativeLayout.INVISIBLE);
                    }

                    if(batter2.getString("name") != null){
                        widgetService.getSquad1Batter2Name().setText(batter2.getString("name"));
                        widgetService.getSquad1Batter2Runs().setText(String.valueOf(batter2.getInt("runs")));
                        widgetService.getSquad1Batter2Balls().setText("(" + batter2.getInt("balls") + ")");
                        if(batter2.getBoolean("onStrike"))
                            widgetService.getSquad1Batter2Strike().setVisibility(RelativeLayout.VISIBLE);
                        else
                            widgetService.getSquad1Batter2Strike().setVisibility(RelativeLayout.INVISIBLE);
                    }

                    // The bowler line shows wickets before runs. For example, wickets 2 and runs
                    // 31 give "2/31", with overs bracketed as "(4.2)".
                    widgetService.getSquad2BowlerName().setText(baller.getString("name"));
                    widgetService.getSquad2BowlerWicketsByRuns().setText(baller.getInt("wickets") + "/" + baller.getInt("runs"));
                    widgetService.getSquad2BowlerOvers().setText("(" + baller.getString("overs") + ")");

                    //check if placeholder needs to be set or not
                    if(ballDetails.getString(0).equals(""))
                        widgetService.getSquad2Ball1().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad2Ball1().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad2Ball1().setText(ballDetails.getString(0));
                    if(ballDetails.getString(1).equals(""))
                        widgetService.getSquad2Ball2().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad2Ball2().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad2Ball2().setText(ballDetails.getString(1));
                    if(ballDetails.getString(2).equals(""))
                        widgetService.getSquad2Ball3().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad2Ball3().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad2Ball3().setText(ballDetails.getString(2));

                    if(ballDetails.getString(3).equals(""))
                        widgetService.getSquad2Ball4().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad2Ball4().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad2Ball4().setText(ballDetails.getString(3));

                    if(ballDetails.getString(4).equals(""))
                        widgetService.getSquad2Ball5().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad2Ball5().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad2Ball5().setText(ballDetails.getString(4));

                    if(ballDetails.getString(5).equals(""))
                        widgetService.getSquad2Ball6().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad2Ball6().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad2Ball6().setText(ballDetails.getString(5));
                }else{
                    // second team is batting, first team is bowling
                    widgetService.getSquad2BatImage().setVisibility(RelativeLayout.VISIBLE);
                    // Mirror of the branch above with the roles swapped: team 2's batters and team
                    // 1's bowler fill the squad 2 batting rows and the squad 1 bowler and ball
                    // views.
                    widgetService.getSquad1BatImage().setVisibility(RelativeLayout.GONE);

                    // Both teams' scores and overs are written whichever side bats. The bat image
                    // is the only thing marking the batting side in the summary.
                    widgetService.getSquad1RunsByWickets().setText(String.valueOf(team1.getString("score")));
                    widgetService.getSquad1Overs().setText("(" + team1.getString("oversPlayed") + ")");

                    widgetService.getSquad2Runs().setText(String.valueOf(team2.getString("score")));
                    widgetService.getSquad2Overs().setText("(" + team2.getString("oversPlayed") + ")");

                    widgetService.getCricketSquad1Runs().setText(String.valueOf(team1.getString("score")));
                    widgetService.getCricketSquad1Overs().setText("(" + team1.getString("oversPlayed") + ")");

                    // Team 2's batting panel and team 1's bowling panel are shown, the opposite of
                    // the other branch.
                    widgetService.getCricketSquad2Batting().setVisibility(RelativeLayout.VISIBLE);
                    widgetService.getCricketSquad2Bowling().setVisibility(RelativeLayout.GONE);
                    widgetService.getCricketSquad1Batting().setVisibility(RelativeLayout.GONE);
                    widgetService.getCricketSquad1Bowling().setVisibility(RelativeLayout.VISIBLE);

                    // The same rules apply as in the first branch: at least two batter maps, a
                    // baller map, and six ballDetails entries.
                    ReadableArray batters = team2.getArray("batters");
                    ReadableMap batter1 = batters.getMap(0);
                    ReadableMap batter2 = batters.getMap(1);
                    ReadableMap baller = team1.getMap("baller");
                    ReadableArray ballDetails = team1.getMap("baller").getArray("ballDetails");

                    // As before, a null name leaves this batter's squad 2 row unchanged from the
                    // previous run.
                    if(batter1.getString("name") != null){
                        widgetService.getSquad2Batter1Name().setText(batter1.getString("name"));
                        widgetService.getSquad2Batter1Runs().setText(String.valueOf(batter1.getInt("runs")));
                        widgetService.getSquad2Batter1Balls().setText("(" + batter1.getInt("balls") + ")");
                        if(batter1.getBoolean("onStrike"))
                            widgetService.getSquad2Batter1Strike().setVisibility(RelativeLayout.VISIBLE);
                        else
                            widgetService.getSquad2Batter1Strike().setVisibility(RelativeLayout.INVISIBLE);
                    }

                    if(batter2.getString("name") != null){
                        widgetService.getSquad2Batter2Name().setText(batter2.getString("name"));
                        widgetService.getSquad2Batter2Runs().setText(String.valueOf(batter2.getInt("runs")));
                        widgetService.getSquad2Batter2Balls().setText("(" + batter2.getInt("balls") + ")");
                        if(batter2.getBoolean("onStrike"))
                            widgetService.getSquad2Batter2Strike().setVisibility(RelativeLayout.VISIBLE);
                        else
                            widgetService.getSquad2Batter2Strike().setVisibility(RelativeLayout.INVISIBLE);
                    }

                    // The bowler line uses the same "wickets/runs" and bracketed overs format as
                    // the first branch.
                    widgetService.getSquad1BowlerName().setText(baller.getString("name"));
                    widgetService.getSquad1BowlerWicketsByRuns().setText(baller.getInt("wickets") + "/" + baller.getInt("runs"));
                    widgetService.getSquad1BowlerOvers().setText("(" + baller.getString("overs") + ")");

                    //check if placeholder needs to be set or not
                    if(ballDetails.getString(0).equals(""))
                        widgetService.getSquad1Ball1().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad1Ball1().setBackgroundResource(R.drawable.circle_shape_grey);
                    // The text is set after the background, so an empty entry shows the dot
                    // drawable with no label.
                    widgetService.getSquad1Ball1().setText(ballDetails.getString(0));
                    if(ballDetails.getString(1).equals(""))
                        widgetService.getSquad1Ball2().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad1Ball2().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad1Ball2().setText(ballDetails.getString(1));
                    if(ballDetails.getString(2).equals(""))
                        widgetService.getSquad1Ball3().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad1Ball3().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad1Ball3().setText(ballDetails.getString(2));

                    if(ballDetails.getString(3).equals(""))
                        widgetService.getSquad1Ball4().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad1Ball4().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad1Ball4().setText(ballDetails.getString(3));

                    if(ballDetails.getString(4).equals(""))
                        widgetService.getSquad1Ball5().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad1Ball5().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad1Ball5().setText(ballDetails.getString(4));

                    if(ballDetails.getString(5).equals(""))
                        widgetService.getSquad1Ball6().setBackgroundResource(R.drawable.ic_dot_ball);
                    else
                        widgetService.getSquad1Ball6().setBackgroundResource(R.drawable.circle_shape_grey);
                    widgetService.getSquad1Ball6().setText(ballDetails.getString(5));
                }
            }else {
                // This branch reads scoreboardBean5v5Game instead of cricketScoreboardBean, so the
                // payload only needs the map for the game it belongs to.
                widgetService.getRootView().setBackgroundResource(R.drawable.img_purple_bg_3);
                ReadableMap scoreBoardBean = data.getMap("scoreboardBean5v5Game");
                ReadableArray teamStats = scoreBoardBean.getArray("teamStats");
                ReadableMap team1 = teamStats.getMap(0);
                ReadableMap team2 = teamStats.getMap(1);
                // The round score text is shown and the squad scores are hidden. The board swap
                // happens at the end of this branch.
                widgetService.getRoundScoreText().setVisibility(RelativeLayout.VISIBLE);
                widgetService.getSquadScoresContainer().setVisibility(RelativeLayout.GONE);

                Glide.with(widgetService.getApplicationContext())
                        .load(team1.getString("teamIcon")).apply(circleCrop).into(widgetService.getSquad1Logo());
                Glide.with(widgetService.getApplicationContext())
                        .load(team2.getString("teamIcon")).apply(circleCrop).into(widgetService.getSquad2Logo());

                // roundsWon for both teams feeds the combined round score text here, and it is
                // also written to each squad's own field further down.
                widgetService.getRoundScoreText().setText(team1.getString("roundsWon") + vb.a_2.z(":") + team2.getString("roundsWon"));

                // The team icons go to both the summary logos above and the 5v5 board logos here,
                // mirroring the cricket branch's double load.
                Glide.with(widgetService.getApplicationContext())
                        .load(team1.getString("teamIcon")).apply(circleCrop).into(widgetService.getScoreboard5v5Squad1Logo());
                Glide.with(widgetService.getApplicationContext())
                        .load(team2.getString("teamIcon")).apply(circleCrop).into(widgetService.getScoreboard5v5Squad2Logo());

                // mapsWon and roundsWon are strings in the payload and are set as text without any
                // conversion.
                widgetService.getSquad1MapsWon().setText(team1.getString("mapsWon"));
                widgetService.getSquad2MapsWon().setText(team2.getString("mapsWon"));

                widgetService.getSquad1RoundsWon().setText(team1.getString("roundsWon"));
                widgetService.getSquad2RoundsWon().setText(team2.getString("roundsWon"));

                widgetService.getMatchStatusText().setText(scoreBoardBean.getString("matchStatusText"));
                // The boards are switched after their contents are filled. A failed read above
                // therefore leaves the previously shown board visible.
                widgetService.get5v5Scoreboard().setVisibility(RelativeLayout.VISIBLE);
                widgetService.getCricketScoreboard().setVisibility(RelativeLayout.GONE);
            }

            // Winnings are compared as display text, not as a number. Only the exact string "₹0"
            // counts as no winnings.
            String potentialWinnings = data.getString("potentialWinnings");
            // With no winnings, the rupee text and winnings container are hidden and the
            // stay-tuned text is shown. Otherwise the value is shown and stay-tuned is hidden.
            if(potentialWinnings.equals("₹0")){
                widgetService.getRupeesText().setVisibility(RelativeLayout.GONE);
                widgetService.getPotentialWinningsContainer().setVisibility(RelativeLayout.GONE);
                widgetService.getStayTunedText().setVisibility(RelativeLayout.VISIBLE);
            }else{
                widgetService.getRupeesText().setVisibility(RelativeLayout.VISIBLE);
                widgetService.getPotentialWinningsContainer().setVisibility(RelativeLayout.VISIBLE);
                widgetService.getWinningValueText().setText(potentialWinnings);
                widgetService.getStayTunedText().setVisibility(RelativeLayout.GONE);
            }
            // The contest section is filled the same way for both game types.
            ReadableMap contestAndTeamData = data.getMap("contestAndTeamData");
            Glide.with(widgetService.getApplicationContext())
                    .load(contestAndTeamData.getString("contestIcon")).apply(circleCrop).into(widgetService.getContestIcon());
            widgetService.getContestName().setText(contestAndTeamData.getString("contestCategory"));
            widgetService.getTeamName().setText(contestAndTeamData.getString("teamName"));
            // Points are read as a double, so Java's concatenation always prints a decimal part.
            // For example, 42 shows as "42.0 pts" and 42.5 as "42.5 pts".
            widgetService.getPointsText().setText(contestAndTeamData.getDouble("points") + " pts");
            // Rank is read as an int and converted to text, so 7 shows as "7".
            widgetService.getRankText().setText(String.valueOf(contestAndTeamData.getInt("rank")));
            // hasRankImproved picks the green or red triangle together with a matching rank text
            // colour, so the icon and the number always change as a pair.
            if(contestAndTeamData.getBoolean("hasRankImproved")) {
                widgetService.getRankIndicator().setImageResource(R.drawable.triangle_green);
                widgetService.getRankText().setTextColor(Color.parseColor("#67E1A6"));
            } else {
                widgetService.getRankIndicator().setImageResource(R.drawable.triangle_red);
                widgetService.getRankText().setTextColor(Color.parseColor("#E98484"));
            }
        } catch (Exception ignored) {}
    }
}
