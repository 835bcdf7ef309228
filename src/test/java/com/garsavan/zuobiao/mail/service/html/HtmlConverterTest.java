/*
 * Pins HtmlConverter's text-to-HTML and HTML-to-text conversions on small inputs.
 */
package com.garsavan.zuobiao.mail.service.html;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text/HTML conversions the mail parser stores as a mail's html and text content. */
@RunWith(RobolectricTestRunner.class)
public class HtmlConverterTest {

    @Test
    public void textBecomesEscapedHtmlWithLineBreaksAndLinks() {
        // Less-than, greater-than, ampersand and double quote are escaped, both \r\n and a bare \n
        // become <br />, and the two leading spaces become &nbsp;&nbsp;.
        assertEquals("a &lt;b&gt; &amp; &quot;c&quot;<br />next<br />&nbsp;&nbsp;x",
                HtmlConverter.textToHtml("a <b> & \"c\"\r\nnext\n  x"));
        assertEquals("see <a href=\"https://example.com/a?b=1&amp;c=2\">https://example.com/a?b=1&amp;c=2</a> now",
                HtmlConverter.textToHtml("see https://example.com/a?b=1&c=2 now"));
    }

    @Test
    public void htmlBecomesTextWithoutStylesAndScripts() {
        // The text inside style and script elements is dropped along with their tags.
        assertEquals("Hi there",
                HtmlConverter.htmlToText("<html><head><style>p{color:red}</style></head><body><p>Hi <b>there</b></p>"
                        + "<script>alert(1)</script></body></html>"));
    }
}
