/*
 * Exercises FieldChecker's static validators on EditText inputs built in a bare Application. Each
 * broken rule is checked by expecting an IllegalArgumentException whose message equals a named
 * string resource. assertRejected first resolves that message and requires it to be non-empty,
 * then fails if the check returns instead of throwing. The cases cover login length limits,
 * registration rules in their order, and mobile format and matching against a masked tag. They
 * also cover ID number, ID name, invitation code, and SMS codes checked against a hash held by a
 * captcha sender.
 */
package com.u17173.game.operation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.EditText;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.Sms;
import com.u17173.game.operation.user.captcha.CaptchaSendListener;
import com.u17173.game.operation.user.captcha.sender.AbstractCaptchaSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Form checks of the SDK's account pages: each broken rule throws with its own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FieldCheckerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialises the SDK with the app before any check runs; the SMS test later reads the
        // passport lib from the same instance.
        G17173.onApplicationInit(app);
    }

    private EditText input(String text) {
        EditText editText = new EditText(app);
        editText.setText(text);
        return editText;
    }

    /**
     * Lets a validator method reference or a lambda be passed to assertRejected; the value it
     * returns is ignored.
     */
    private interface Check {
        void run(EditText editText);
    }

    private void assertRejected(Check check, String text, String messageName) {
        String message = ResUtil.getString(app, messageName);
        // An empty message would also equal an empty exception message, so a missing resource must
        // fail here.
        assertFalse(messageName, message.isEmpty());
        try {
            check.run(input(text));
            // fail throws an AssertionError, which the catch below does not catch, so an accepted
            // input fails the test.
            fail("accepted \"" + text + "\", expected " + messageName);
        } catch (IllegalArgumentException e) {
            // The input text is used as the assertion message, so a failing case names itself.
            assertEquals(text, message, e.getMessage());
        }
    }

    @Test
    public void loginAccountAndPasswordCheckOnlyLength() {
        // Login account checks look only at length. "ab" is too short and the 26 letters are too
        // long, while "1 #" passes despite a leading digit, a space and a symbol.
        assertRejected(FieldChecker::getAccount, "", "g17173_user_account_not_allow_empty");
        assertRejected(FieldChecker::getAccount, "ab", "g17173_user_account_not_allow_less_then");
        assertRejected(FieldChecker::getAccount, "abcdefghijklmnopqrstuvwxyz", "g17173_user_account_not_allow_more_then");
        assertEquals("1 #", FieldChecker.getAccount(input("1 #")));

        // Password length bounds: 5 characters are rejected, 6 are accepted, 21 are rejected.
        assertRejected(FieldChecker::getLoginPassword, "", "g17173_user_pwd_not_allow_empty");
        assertRejected(FieldChecker::getLoginPassword, "12345", "g17173_user_pwd_not_allow_less_then");
        assertRejected(FieldChecker::getLoginPassword, "123456789012345678901", "g17173_user_pwd_not_allow_more_then");
        assertEquals("123456", FieldChecker.getLoginPassword(input("123456")));
    }

    @Test
    public void registerAccountRulesApplyInOrder() {
        // The rules fire in order. "1abcdef" fails on its first character before any length check,
        // and "ab#cdef" fails on the # before length. "a-b" has valid characters, so it is the
        // case that reaches the minimum of 6, and 21 letters exceed 20. "a-b_c1" shows that a
        // hyphen, an underscore and digits pass after a leading letter.
        assertRejected(FieldChecker::getCreateAccount, "", "g17173_user_account_not_allow_empty");
        assertRejected(FieldChecker::getCreateAccount, "1abcdef", "g17173_user_account_first_char_incorrect");
        assertRejected(FieldChecker::getCreateAccount, "ab#cdef", "g17173_user_account_incorrect");
        assertRejected(FieldChecker::getCreateAccount, "a-b", "g17173_user_account_not_allow_less_then_6");
        assertRejected(FieldChecker::getCreateAccount, "abcdefghijklmnopqrstu", "g17173_user_account_not_allow_more_then_20");
        assertEquals("a-b_c1", FieldChecker.getCreateAccount(input("a-b_c1")));
    }

    @Test
    public void registerPasswordNeedsMixedCaseAndDigit() {
        assertRejected(FieldChecker::getCreatePassword, "", "g17173_user_pwd_not_allow_empty");
        // "abC 123" fails on the space before the mix rule is checked. "abc123" lacks an
        // upper-case letter. "aB1" meets the mix but is too short, and 21 characters are too long.
        // "!" is an allowed character.
        assertRejected(FieldChecker::getCreatePassword, "abC 123", "g17173_user_pwd_not_allow_char");
        assertRejected(FieldChecker::getCreatePassword, "abc123", "g17173_user_pwd_incorrect");
        assertRejected(FieldChecker::getCreatePassword, "aB1", "g17173_user_pwd_not_allow_less_then");
        assertRejected(FieldChecker::getCreatePassword, "aB1aB1aB1aB1aB1aB1aB1", "g17173_user_pwd_not_allow_more_then");
        assertEquals("aB1!cd", FieldChecker.getCreatePassword(input("aB1!cd")));

        try {
            // Two empty strings fail the empty check before they are compared.
            FieldChecker.checkPasswordIsSame(app, "", "");
            fail("two empty passwords accepted");
        } catch (IllegalArgumentException e) {
            assertEquals(ResUtil.getString(app, "g17173_user_pwd_not_allow_empty"), e.getMessage());
        }
        try {
            FieldChecker.checkPasswordIsSame(app, "aB1cde", "aB1cdf");
            fail("different passwords accepted");
        } catch (IllegalArgumentException e) {
            assertEquals(ResUtil.getString(app, "g17173_user_pwd_not_same"), e.getMessage());
        }
        FieldChecker.checkPasswordIsSame(app, "aB1cde", "aB1cde");
    }

    @Test
    public void mobileMustHaveElevenCharsAndMatchTheMaskedTag() {
        assertRejected(FieldChecker::getMobile, "", "g17173_user_mobile_not_allow_empty");
        // Ten digits are rejected and eleven are accepted.
        assertRejected(FieldChecker::getMobile, "1380013800", "g17173_user_mobile_incorrect");
        assertEquals("13800138000", FieldChecker.getMobile(input("13800138000")));

        EditText masked = input("13800138001");
        // With a masked number as the tag, getMobile compares the typed number with it.
        // "13800138001" differs from "138****8000" in its last four digits. "13811118000" matches
        // the first three and last four, so it passes.
        masked.setTag("138****8000");
        try {
            FieldChecker.getMobile(masked);
            fail("mobile differing from the bound one accepted");
        } catch (IllegalArgumentException e) {
            assertEquals(ResUtil.getString(app, "g17173_user_mobile_not_equal"), e.getMessage());
        }
        masked.setText("13811118000");
        assertEquals("13811118000", FieldChecker.getMobile(masked));
    }

    @Test
    public void idNumberNameAndInvitationCode() {
        assertRejected(FieldChecker::getId, "", "g17173_user_id_not_allow_empty");
        // 17 characters are rejected, and so are 18 ending in A. 18 ending in x pass, as does the
        // 15-digit form.
        assertRejected(FieldChecker::getId, "11010519491231002", "g17173_user_id_incorrect");
        assertRejected(FieldChecker::getId, "11010519491231002A", "g17173_user_id_incorrect");
        assertEquals("11010519491231002x", FieldChecker.getId(input("11010519491231002x")));
        assertEquals("110105491231002", FieldChecker.getId(input("110105491231002")));

        assertRejected(FieldChecker::getIdName, "", "g17173_user_id_name_not_allow_empty");
        // A single character, a name starting with the middle dot, and Latin letters are all
        // rejected. Two characters joined by a middle dot pass.
        assertRejected(FieldChecker::getIdName, "张", "g17173_user_id_name_incorrect");
        assertRejected(FieldChecker::getIdName, "\u00b7张", "g17173_user_id_name_incorrect");
        assertRejected(FieldChecker::getIdName, "Tom", "g17173_user_id_name_incorrect");
        assertEquals("阿\u00b7三", FieldChecker.getIdName(input("阿\u00b7三")));

        // Whitespace alone counts as empty, and an accepted code comes back trimmed; a hyphen is
        // rejected.
        assertRejected(FieldChecker::getInvitationCode, "  ", "g17173_user_invitation_code_not_allow_empty");
        assertRejected(FieldChecker::getInvitationCode, "ab-12", "g17173_user_invitation_code_incorrect");
        assertEquals("Ab12", FieldChecker.getInvitationCode(input(" Ab12 ")));
    }

    @Test
    public void smsCodeIsCheckedAgainstTheHashOfTheLastSentSms() {
        TestSender sender = new TestSender();
        EditText code = input("123456");
        try {
            // Before onSent has run, the sender holds no SMS, so the key is refused with the
            // send-SMS message. A null sender gives the same message for the code.
            FieldChecker.getCaptchaKey(app, sender);
            fail("key read before any SMS was sent");
        } catch (IllegalArgumentException e) {
            assertEquals(ResUtil.getString(app, "g17173_user_please_send_sms_captcha"), e.getMessage());
        }
        try {
            FieldChecker.getCaptcha(code, null);
            fail("code accepted without a sender");
        } catch (IllegalArgumentException e) {
            assertEquals(ResUtil.getString(app, "g17173_user_please_send_sms_captcha"), e.getMessage());
        }

        Sms sms = new Sms();
        sms.key = "sms-key";
        // The hash is built with the passport lib's sign from "123456". That code is therefore
        // accepted below and "654321" is not.
        sms.codeHash = G17173.getInstance().getPassportLib().sign("", "123456");
        // onSent, inherited from AbstractCaptchaSender, records the SMS so that getCaptchaKey and
        // getCaptcha read it.
        sender.onSent(sms);

        assertEquals("sms-key", FieldChecker.getCaptchaKey(app, sender));
        assertEquals("123456", FieldChecker.getCaptcha(code, sender));
        assertRejected(editText -> FieldChecker.getCaptcha(editText, sender), "", "g17173_user_captcha_not_allow_null");
        assertRejected(editText -> FieldChecker.getCaptcha(editText, sender), "654321", "g17173_user_captcha_incorrect");
    }

    /**
     * A sender whose send and display hooks do nothing, so only the SMS passed to onSent drives
     * the checks. It acts as its own send listener.
     */
    private static class TestSender extends AbstractCaptchaSender implements CaptchaSendListener {

        TestSender() {
            super(null);
            setSendListener(this);
        }

        @Override
        public void sendCaptcha(String token, String mobile) {
        }

        @Override
        public void showSending() {
        }

        @Override
        public void startCountdown() {
        }

        @Override
        public void reset() {
        }
    }
}
