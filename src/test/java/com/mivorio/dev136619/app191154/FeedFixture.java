package com.mivorio.dev136619.app191154;

import stub.YouTubeApiStub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/**
 * Starts the YouTube Data API stand-in on a free loopback port with 24 videos, eight in each of
 * the app's three channels, all in its three playlists, newest v24, and points the app at it.
 * Each channel's videos have a thumbnail of their own colour.
 */
final class FeedFixture {

    static final String CHANNEL = "UCmivorioChannel00000001";
    static YouTubeApiStub server;

    static synchronized void start() throws IOException {
        if (server != null)
            return;
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path dir = Files.createTempDirectory("youtube-api");
        StringBuilder videos = new StringBuilder();
        Color[] colors = {Color.RED, Color.BLUE, Color.ORANGE};
        for (int c = 1; c <= 3; c++) {
            BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++)
                for (int y = 0; y < 18; y++)
                    image.setRGB(x, y, colors[c - 1].getRGB());
            ImageIO.write(image, "png", new File(dir.toFile(), "thumb" + c + ".png"));
        }
        for (int i = 1; i <= 24; i++) {
            int c = 1 + i % 3;
            videos.append(String.format("v%d\tUCmivorioChannel0000000%d\tPLmivorioFeatured0000001,PLmivorioHighlights00001,"
                    + "PLmivorioInterviews00001\t2026-01-%02dT10:00:00Z\tVideo %d tutorial\tAbout video %d\t"
                    + "http://127.0.0.1:%d/files/thumb%d.png\n", i, c, i, i, i, port, c));
        }
        Path file = dir.resolve("videos.tsv");
        Files.write(file, videos.toString().getBytes("UTF-8"));
        server = new YouTubeApiStub(port, file);
        System.setProperty("youtube.api.url", "http://127.0.0.1:" + port + "/youtube/v3/");
    }
}
