/*
 * Checks AnswerController.process against the portal stub with one stored answer carrying a
 * signature file. The answer must be uploaded under the container id passed to process and then
 * removed along with its file. If the request fails, both the answer and the file must be kept.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.io.File;
import java.nio.file.Files;

import java.util.Map;

import org.junit.Test;

/** After a check-in/out the stored answers go to api/answer.json with their files. */
public class AnswerUploadTest extends AppTest {

    private static File storedAnswer(AnswerController answers) throws Exception {
        // Writes 1234 zero bytes; the first test expects the portal stub to report 1234 as the
        // size of the uploaded "signature" part.
        File signature = new File(context().getFilesDir(), "signature.png");
        Files.write(signature.toPath(), new byte[1234]);
        Answer answer = new Answer();
        answer.setCreatedDate("2024-05-17 10:00:00");
        answer.setContainerType("VMin");
        // The stored container id is 0, yet the first test expects container_id "101", the value
        // passed to process.
        answer.setContainerId(0);
        answer.setQuestionId(105);
        answer.setResponse("ATTACHMENT");
        answer.setFileList("signature:" + signature.getAbsolutePath());
        answers.create(answer);
        return signature;
    }

    @Test
    public void processUploadsAnAnswerWithItsFilesAndRemovesItOnTheReturnedId() throws Exception {
        AnswerController answers = new AnswerController(context());
        File signature = storedAnswer(answers);

        answers.process("101");
        // Runs the main looper until the upload's callback has removed the pending row.
        waitFor(() -> answers.getPendingCount() == 0);

        Map<String, String> sent = portal.answers.get(0);
        assertEquals("101", sent.get("container_id"));
        assertEquals("VMin", sent.get("container_type"));
        assertEquals("105", sent.get("question_id"));
        assertEquals("ATTACHMENT", sent.get("response"));
        assertEquals("1234", sent.get("file:signature"));
        assertFalse(signature.exists());
    }

    @Test
    public void processKeepsTheAnswerAndItsFileOnAnError() throws Exception {
        AnswerController answers = new AnswerController(context());
        File signature = storedAnswer(answers);
        // Points uploads at a path that the portal stub answers with an error.
        Config.BASE_URL = portal.url() + "offline/";

        answers.process("101");
        waitFor(() -> portal.requests.contains("POST offline/api/answer.json"));
        // A recorded request does not mean its reply has been handled; the sleep and a final
        // looper pass let the error callback run before the assertions.
        Thread.sleep(300);
        waitFor(() -> true);

        assertEquals(1, answers.getPendingCount());
        assertTrue(signature.exists());
    }
}
