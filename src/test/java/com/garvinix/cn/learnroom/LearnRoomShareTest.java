/*
 * Runs learn room 11 with the app as either the author (1001) or a student (1002), while RoomPeer
 * objects play the other side. Each test drives one shared feature end to end: document sharing
 * and paging, a shared material video, question and answer, and flower votes with their rank.
 * Messages arrive through peer send calls and the app's own buttons. The server store and the
 * reported events confirm what was recorded. The author's tests press liveStart before opening the
 * roomFuncAll menu, and each test creates its peers before entering the room.
 */
package com.garvinix.cn.learnroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Learn room, what the room shares: documents, shared video, questions, flowers. */
public class LearnRoomShareTest extends RoomTestBase {

    /**
     * Joins the document view's text with the current page label, so "page 2 / 2" and "2" become
     * "page 2 / 2 2" and one string check covers both.
     */
    static String docPage(LearnRoomActivity room) {
        return text(room, R.id.learnRoomDocView) + " " + text(room, R.id.learnRoomDocPageCurrent);
    }

    @Test
    public void authorUploadsShowsAndFlipsADocument() throws Exception {
        RoomPeer student = new RoomPeer(port(), "1_11", 1002, "小周");
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        room.findViewById(R.id.liveStart).performClick();
        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomAllFuncDocUpload).performClick();
        // The upload button starts a picker for a result; the test takes that request and answers
        // it below with its own document.
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        // the picker hands back a document of the files app's provider
        Uri uri = FileProvider.getUriForFile(room, "com.garvinix.cn.fileProvider", new File(room.getFilesDir(), "讲义.pdf"));
        // The stream holds two objects typed /Page and one typed /Pages, and the document record
        // is later expected to report 2 pages.
        shadowOf(room.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(
                "%PDF-1.4 1 0 obj <</Type /Page>> 2 0 obj <</Type /Page>> 3 0 obj <</Type /Pages>>".getBytes(StandardCharsets.ISO_8859_1)));
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // the upload's progress dialog goes once the app has the server's answer and lists the document
        Dialog upload = ShadowDialog.getLatestDialog();
        waitFor(() -> !upload.isShowing());
        // The listed document's document_id links it to the converted document record, which must
        // report 2 pages.
        String fileId = server.store.where("learnroom_docs", d -> d.get("title").getAsString().equals("讲义.pdf")).get(0).get("document_id").getAsString();
        assertEquals(2, server.store.where("zego_docs", d -> d.get("file_id").getAsString().equals(fileId)).get(0).get("pages").getAsInt());

        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomAllFuncDocScreen).performClick();
        choose(room, R.id.learnRoomDocSelectListView, "讲义.pdf");
        // Showing the document puts it on page 1 of 2 locally and sends the student a
        // screenfilechange message carrying the page and the file id; flipping next does the same
        // for page 2.
        waitFor(() -> docPage(room).equals("page 1 / 2 1") && student.sawMsg("screenfilechange_1_" + fileId));
        room.findViewById(R.id.learnRoomDocFlipNext).performClick();
        waitFor(() -> docPage(room).equals("page 2 / 2 2") && student.sawMsg("screenfilechange_2_" + fileId));
        // The page change is also reported to the server as a learnroom_file_change event for room
        // 11.
        waitFor(() -> reported("learnroom_file_change", "11"));
    }

    @Test
    public void lateStudentGetsThePageThenFollows() throws Exception {
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        // The author publishes its stream before the student enters.
        author.publish("1_11_streamauthor_1001", "openvideo_$_$_openmic");
        // what the author's app reported when it flipped to page 3
        new URL("http://localhost:" + port() + "/meet?action=event&uid=1001&type=learnroom_file_change&roomid=11&extra="
                + URLEncoder.encode("{\"from\":\"doc-chunxiao\",\"value\":3}", "UTF-8")).openStream().close();
        // Entering after the reported change, the student opens the document at page 3 of 3, which
        // can only come from the server's record, since no live message has been sent yet.
        LearnRoomActivity room = enter(1002, "21天晨读计划");
        waitFor(() -> room.findViewById(R.id.learnRoomDocView) != null && docPage(room).equals("page 3 / 3 3"));
        // A live screenfilechange message then moves the student to page 2, and screenend hides
        // the document layout.
        author.send(100, "screenfilechange_2_doc-chunxiao");
        waitFor(() -> docPage(room).equals("page 2 / 3 2"));
        author.send(100, "screenend");
        waitFor(() -> room.findViewById(R.id.learnRoomDocLayout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void authorSharesAVideoFromTheMaterials() throws Exception {
        RoomPeer student = new RoomPeer(port(), "1_11", 1002, "小周");
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        room.findViewById(R.id.liveStart).performClick();
        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomAllFuncPlayVideo).performClick();
        // The materials list is loaded first, so the search below can be seen to drop the 静夜思 row
        // and keep the 春晓 one.
        waitFor(() -> row(room, R.id.learnRoomSelectVideoListView, R.id.learnRoomSelectVideoTitle, "静夜思 朗读示范") != null);
        ((TextView) room.findViewById(R.id.learnRoomSelectVideoSearch)).setText("春晓");
        waitFor(() -> row(room, R.id.learnRoomSelectVideoListView, R.id.learnRoomSelectVideoTitle, "静夜思 朗读示范") == null && row(room, R.id.learnRoomSelectVideoListView, R.id.learnRoomSelectVideoTitle, "春晓 朗读示范") != null);
        row(room, R.id.learnRoomSelectVideoListView, R.id.learnRoomSelectVideoTitle, "春晓 朗读示范").findViewById(R.id.learnRoomSelectVideoPlayLayout).performClick();
        // Playing publishes the stream 1_11_streamvideo_10, which the student peer sees. Stopping
        // it gives the second stream event, checked with 2002, together with a
        // learnroom_video_change report.
        waitFor(() -> student.sawStream(2001, "1_11_streamvideo_10"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.learnRoomVideoLayout).getVisibility());

        room.findViewById(R.id.learnRoomVideoStop).performClick();
        waitFor(() -> student.sawStream(2002, "1_11_streamvideo_10") && reported("learnroom_video_change", "11"));
    }

    @Test
    public void studentSeesTheSharedVideoStream() throws Exception {
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        LearnRoomActivity room = enter(1002, "21天晨读计划");
        View stream = room.findViewById(R.id.learnRoomAuthorVideoLayout);
        // The author peer publishing the video stream makes the student's author video layout
        // visible with a stream view in it; unpublishing with the peer's session hides it again.
        author.publish("1_11_streamvideo_10", "true");
        waitFor(() -> stream.getVisibility() == View.VISIBLE && room.findViewById(R.id.learnRoomDiscussVideoStream) != null);
        author.call("unpublish", "session", String.valueOf(author.session), "stream", "1_11_streamvideo_10");
        waitFor(() -> stream.getVisibility() == View.GONE);
    }

    @Test
    public void authorAsksPublishesAndViewsAnswers() throws Exception {
        RoomPeer student = new RoomPeer(port(), "1_11", 1002, "小周");
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        room.findViewById(R.id.liveStart).performClick();
        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomAllFuncQuestionShow).performClick();
        waitFor(() -> row(room, R.id.learnRoomQuestionSelectListView, R.id.mLearnRoomQuestion, "《春晓》的作者是谁？") != null);
        View question = row(room, R.id.learnRoomQuestionSelectListView, R.id.mLearnRoomQuestion, "《春晓》的作者是谁？");
        question.findViewById(R.id.mLearnRoomChooseQuestion).performClick();
        waitFor(() -> student.sawMsg("chooseQuestion_1"));
        // the student's app commits its answer
        new URL("http://localhost:" + port() + "/meet?action=qaEvent&uid=1002&question_id=1&answer_id=1&is_true=1&room_id=11").openStream().close();
        // The answer must be committed to the server before viewing, because the student peer
        // sends nothing else from which the answer list below could be built; publishing sends
        // pubAnswer_1.
        question.findViewById(R.id.mLearnRoomChoosePubAnswer).performClick();
        waitFor(() -> student.sawMsg("pubAnswer_1"));
        question.findViewById(R.id.mLearnRoomChooseViewAnswer).performClick();
        waitFor(() -> row(room, R.id.learnRoomQuestionAnswerList, R.id.mLearnRoomQuestionAnswerUserName, "小周") != null);
        View answer = row(room, R.id.learnRoomQuestionAnswerList, R.id.mLearnRoomQuestionAnswerUserName, "小周");
        // The row shows the committed answer: answer_id 1 with is_true 1 shows as 成功, with the
        // answer text 孟浩然.
        assertEquals("成功", text(answer, R.id.mLearnRoomQuestionAnswerRet));
        assertEquals("孟浩然", text(answer, R.id.mLearnRoomQuestionAnswer));
    }

    @Test
    public void studentAnswersTheChosenQuestion() throws Exception {
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        LearnRoomActivity room = enter(1002, "21天晨读计划");
        // chooseQuestion_1 from the author opens the question panel with its content and answer
        // choices.
        author.send(100, "chooseQuestion_1");
        waitFor(() -> room.findViewById(R.id.learnRoomQuestionShowContent) != null
                && text(room, R.id.learnRoomQuestionShowContent).equals("《春晓》的作者是谁？"));
        waitFor(() -> row(room, R.id.learnRoomQuestionShowAnswers, R.id.learnRoomShowChooseAnswer, "孟浩然") != null);
        row(room, R.id.learnRoomQuestionShowAnswers, R.id.learnRoomShowChooseAnswer, "孟浩然").findViewById(R.id.learnRoomShowSelect).performClick();
        // Selecting 孟浩然 and committing stores answer_id 1 with is_true 1 for uid 1002, and tells
        // the author with the success string.
        room.findViewById(R.id.learnRoomQuestionShowCommit).performClick();
        waitFor(() -> author.sawMsg(room.getString(R.string.learnroom_question_answer_succ)));
        JsonObject answer = server.store.where("qa_answers", a -> a.get("uid").getAsLong() == 1002).get(0);
        assertEquals(1, answer.get("answer_id").getAsLong());
        assertEquals(1, answer.get("is_true").getAsInt());

        // pubAnswer_1 shows the right answer on the panel, and closeQuestion removes the panel's
        // views.
        author.send(100, "pubAnswer_1");
        waitFor(() -> room.findViewById(R.id.learnRoomQuestionRightAnswer).getVisibility() == View.VISIBLE);
        assertTrue(text(room, R.id.learnRoomQuestionRightAnswer).contains("孟浩然"));
        author.send(100, "closeQuestion");
        waitFor(() -> room.findViewById(R.id.learnRoomQuestionShowContent) == null);

        // a student who closed the panel (its X) lives on when the answer is published, and sees the next question
        author.send(100, "chooseQuestion_1");
        waitFor(() -> room.findViewById(R.id.learnRoomQuestionShowClose) != null);
        room.findViewById(R.id.learnRoomQuestionShowClose).performClick();
        // The answer arrives after the panel was closed, and a new chooseQuestion_1 must still
        // open the panel again.
        author.send(100, "pubAnswer_1");
        author.send(100, "chooseQuestion_1");
        waitFor(() -> room.findViewById(R.id.learnRoomQuestionShowContent) != null);
    }

    @Test
    public void studentSendsFlowersAndSeesTheRank() throws Exception {
        RoomPeer author = new RoomPeer(port(), "1_11", 1001, "林老师");
        RoomPeer other = new RoomPeer(port(), "1_11", 1004, "王助教");
        LearnRoomActivity room = enter(1002, "21天晨读计划");
        // Inviting 1004 to the vote adds 王助教 to the student's voted-user list.
        author.send(100, "inviteVote_1004");
        waitFor(() -> row(room, R.id.learnRoomVotedUserView, R.id.mVoteUserName, "王助教") != null);
        View flower = row(room, R.id.learnRoomVotedUserView, R.id.mVoteUserName, "王助教").findViewById(R.id.mVoteFlower);
        // Three taps on the flower reach the other peer as vote_1004_3 and are reported as a
        // learnroom_vote_user event; the store must then hold exactly one multi-user event
        // addressed to 1004.
        for (int i = 0; i < 3; i++) flower.performClick();
        waitFor(() -> other.sawMsg("vote_1004_3") && reported("learnroom_vote_user", "11"));
        waitFor(() -> server.store.where("multi_events", e -> e.get("toUids").toString().equals("[1004]")).size() == 1);

        // what other students' apps report: three users above 王助教, and one flower for 小周
        new URL("http://localhost:" + port() + "/meet?action=event&uid=1003&type=learnroom_vote_user&roomid=11&extra="
                + URLEncoder.encode("{\"value\":\"[{\\\"uid\\\":1001,\\\"num\\\":6},{\\\"uid\\\":1003,\\\"num\\\":5},"
                + "{\\\"uid\\\":1005,\\\"num\\\":4},{\\\"uid\\\":1002,\\\"num\\\":1}]\"}", "UTF-8")).openStream().close();

        // voteRetShow_-1 opens the rank from the reported counts. 王助教 shows 3 flowers, below the
        // 6, 5 and 4 of the others, so 小周, with one flower, appears in the separate own-row view.
        author.send(100, "voteRetShow_-1");
        waitFor(() -> row(room, R.id.learnRoomRankUserListView, R.id.rankUserName, "王助教") != null);
        assertEquals("3", text(row(room, R.id.learnRoomRankUserListView, R.id.rankUserName, "王助教"), R.id.rankUserFlowerNum));
        // the user's own row, below the top three
        waitFor(() -> text(room.findViewById(R.id.learnRoomRankMine), R.id.rankUserName).equals("小周"));
        // voteRetClose removes the rank list.
        author.send(100, "voteRetClose");
        waitFor(() -> room.findViewById(R.id.learnRoomRankUserListView) == null);
    }

    @Test
    public void authorStartsAVoteAndShowsTheRank() throws Exception {
        RoomPeer student = new RoomPeer(port(), "1_11", 1002, "小周");
        LearnRoomActivity room = enter(1001, "21天晨读计划");
        room.findViewById(R.id.liveStart).performClick();
        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomAllFuncVote).performClick();
        // The author invites 小周 to the vote; the student receives inviteVote_1002 and a
        // learnroom_vote_start event is reported for room 11.
        choose(room, "小周");
        room.findViewById(R.id.learnRoomUserSure).performClick();
        waitFor(() -> student.sawMsg("inviteVote_1002") && reported("learnroom_vote_start", "11"));
        // what a student's app sends and reports for two flowers to 小周
        student.send(100, "vote_1002_2");
        // The student's vote_1002_2 message sets 小周's flower count on the author's list to 2.
        waitFor(() -> text(row(room, R.id.learnRoomVotedUserView, R.id.mVoteUserName, "小周"), R.id.mVoteFlowerNum).equals("2"));
        new URL("http://localhost:" + port() + "/meet?action=event&uid=1003&type=learnroom_vote_user&roomid=11&extra="
                + URLEncoder.encode("{\"value\":\"[{\\\"uid\\\":1002,\\\"num\\\":2}]\"}", "UTF-8")).openStream().close();

        room.findViewById(R.id.roomFuncAll).performClick();
        room.findViewById(R.id.learnRoomAllFuncVoteRet).performClick();
        // Showing the result sends voteRetShow_-1 to the student and ranks 小周 with the 2 flowers
        // from the report; closing it sends voteRetClose.
        waitFor(() -> student.sawMsg("voteRetShow_-1") && row(room, R.id.learnRoomRankUserListView, R.id.rankUserName, "小周") != null);
        assertEquals("2", text(row(room, R.id.learnRoomRankUserListView, R.id.rankUserName, "小周"), R.id.rankUserFlowerNum));
        room.findViewById(R.id.learnRoomRankClose).performClick();
        waitFor(() -> student.sawMsg("voteRetClose"));
    }
}
