/*
 * Checks how Channel picks the channel name. The apk helper writes small zip files whose APK
 * Signing Block carries a Walle value, and channelOf points the application's sourceDir at one,
 * runs Channel.init with an InitConfig and reads the name back. The helper writes a one-entry zip,
 * splices a signing block in front of its central directory and patches the end record so that it
 * still finds the directory. A configured pack id and the toutiao pack flag are set on the same
 * InitConfig as the test goes, so the order of the assertions matters.
 */
package com.u17173.game.operation.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.u17173.game.operation.config.InitConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A zip (with a comment) whose APK Signing Block holds the given Walle value; null writes no
     * signing block.
     */
    private File apk(String walleValue) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.setComment("c");
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        byte[] bytes = zip.toByteArray();
        // The end-of-central-directory record is 22 bytes plus the zip comment, and the comment
        // "c" adds one byte, so the record starts here.
        int eocd = bytes.length - 22 - 1;
        // Offset 16 of that record holds where the central directory begins, which is also where
        // the signing block has to be inserted.
        int cdOffset = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        byte[] block = new byte[0];
        if (walleValue != null) {
            byte[] value = walleValue.getBytes(StandardCharsets.UTF_8);
            // The size counts everything after the block's own leading 8-byte field: the pair
            // (8-byte length, 4-byte id, value) plus the closing 8-byte size and 16-byte magic.
            // For a 40-byte value that is 8 + 4 + 40 + 24 = 76, and the whole block takes 84
            // bytes.
            long size = 8 + 4 + value.length + 24;
            block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value)
                    .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII)).array();
        }
        byte[] tail = Arrays.copyOfRange(bytes, cdOffset, bytes.length);
        // The tail starts at the central directory, so eocd - cdOffset + 16 is the offset field
        // inside it. Moving that field by block.length keeps it on the central directory after the
        // block is inserted, and leaves it unchanged when there is no block.
        ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd - cdOffset + 16, cdOffset + block.length);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, cdOffset);
            out.write(block);
            out.write(tail);
        }
        return file;
    }

    private String channelOf(File apk, InitConfig config) {
        // Channel reads the APK named by the application's sourceDir, so setting it here chooses
        // which file is parsed.
        app.getApplicationInfo().sourceDir = apk.getPath();
        Channel.init(app, config);
        return Channel.getInstance().getName();
    }

    @Test
    public void channelComesFromApkSigningBlockUnlessConfigured() throws Exception {
        InitConfig config = new InitConfig();
        File signed = apk("{\"channel\":\"v3-toutiao\",\"extra\":\"1\"}");
        assertEquals("v3-toutiao", channelOf(signed, config));
        assertEquals("v3", Channel.getInstance().getParentName());

        // no channel in the APK, or no readable APK: the default channel
        assertEquals("default", channelOf(apk(null), config));
        assertEquals("default", channelOf(apk("{\"other\":\"x\"}"), config));
        assertEquals("default", channelOf(new File(folder.getRoot(), "missing.apk"), config));
        // sourceDir still names the missing file from the line above, so getChannel falls back to
        // the default it is given.
        assertEquals("default", ChannelUtil.getChannel(app, "default"));

        // a configured pack id wins over the APK; the toutiao pack reads Hume only
        config.packId = "pack-7";
        assertEquals("pack-7", channelOf(signed, config));
        config.toutiaoPack = true;
        assertEquals("default", channelOf(signed, config));
    }
}
