/*
 * Sound annotation holding raw audio bytes and their format, colored white. The bytes are either
 * passed in directly or read from an audio stream.
 */
package com.solvalio.pdf.annotations;

import com.solvalio.pdf.PDFException;
import com.solvalio.pdf.parser.ByteBuffer;

import java.awt.Color;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class Sound extends Annotation {
    private byte content[];
    private AudioFormat format;

    public Sound(AudioFormat fmt, byte[] content) {
	this.format = fmt;
	this.content = content;
	this.setColor(Color.white);
    }

    public Sound(AudioInputStream sourceStream) throws IOException {
	this.format = sourceStream.getFormat();
	this.setColor(Color.white);

	// read from input stream
	ByteBuffer buffer = new ByteBuffer();
	int size = format.getFrameSize();
	byte[] bytes = new byte[size];

	// Each read asks for one frame; the loop stops at the first read that returns fewer bytes than
	// a frame, so any partial trailing frame is dropped.
	while (sourceStream.read(bytes) == size) {
	    buffer.writeBytes(bytes);
	}

	this.content = buffer.toByteArray();
    }

    public byte[] getContent() throws PDFException {
	return content;
    }

    public AudioFormat getFormat() {
	return format;
    }

    public String getSubtype() {
	return "Sound";
    }

    /**
     * Always false, overriding the flag bit test in the base class.
     */
    public boolean isNoZoom() {
	return false;
    }
}
