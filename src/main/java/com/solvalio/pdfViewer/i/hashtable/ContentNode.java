/*
 * A visitor element that passes itself to EmbeddedFontFile.visitContentNode when handled.
 */
package com.solvalio.pdfViewer.i.hashtable;

public class ContentNode extends TokenHandler
{
	ContentNode()
	{

	}

	void handle(EmbeddedFontFile c)
	{
		c.visitContentNode(this);
	}
}
