/*
 * Parses an INI-style UTF-8 stream into default properties and named sections with a character
 * state machine over 4096-char chunks. Text collects in a buffer until a separator sets the key,
 * or a line end stores the trimmed value under the current section, or under defaults before any
 * section header. Comments, escapes and CRLF continuations carry across chunk boundaries because
 * the state and buffer live outside the read loop.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertyFileParser
{
	private Properties defaults = new Properties();
	private Map<String, Properties> sections =
		new HashMap<String, Properties>();

	enum ParseState
	{
		NORMAL, ESCAPE, ESC_CRNL, COMMENT
	}

	public PropertyFileParser()
	{

	}

	public void parse(InputStream istream) throws IOException
	{
		// The stream is not closed here; the caller keeps ownership of it.
		BufferedReader r = new BufferedReader(new InputStreamReader(istream, "utf-8"));

		char[] cb = new char[4096];
		int cch = r.read(cb, 0, 4096);
		ParseState state = ParseState.NORMAL;
		StringBuilder sb = new StringBuilder();
		boolean secData = false;
		String sec = null;
		String key = null;

		while (cch >= 0)
		{
			for (int ii = 0; ii < cch; ii++)
			{
				char ch = cb[ii];
				// A comment runs to the line end; the CR or LF is not skipped but falls through to
				// the switch, so it still ends the line and stores the value, e.g. a=b#c stores b.
				if (state == ParseState.COMMENT)
				{
					// handle '#', ';'
					if (ch == '\r' || ch == '\n')
					{
						state = ParseState.NORMAL;
					}
					else
					{
						continue;
					}
				}

				if (state == ParseState.ESCAPE)
				{
					// any char
					sb.append(ch);
					// A backslash before CR enters ESC_CRNL so the following LF is kept as well,
					// joining a CRLF continuation into the value.
					if (ch == '\r')
					{
						state = ParseState.ESC_CRNL;
					}
					else
					{
						state = ParseState.NORMAL;
					}
					continue;
				}

				switch (ch)
				{
					case '[':
						// only a line without a key opens a section; in a value it is text
						if (key == null)
						{
							sb = new StringBuilder();
							secData = true;
						}
						else
						{
							sb.append(ch);
						}
						break;

					case ']':
						if (secData)
						{
							sec = sb.toString().trim();
							sb = new StringBuilder();
							// put replaces any earlier section of the same name, so a repeated
							// header drops that section's previous keys; empty sections still
							// appear in sectionNames.
							sections.put(sec, new Properties());
							secData = false;
						}
						else
						{
							sb.append(ch);
						}
						break;

					case '=':
					case ':':
						// Only the first '=' or ':' on a line splits; a=b=c gives key a and value
						// b=c.
						if (key == null)
						{
							key = sb.toString().trim();
							sb = new StringBuilder();
						}
						else
						{
							sb.append(ch);
						}
						break;

					case '\r':
					case '\n':
						if (state == ParseState.ESC_CRNL && ch == '\n')
						{
							// '\r\n'
							sb.append(ch);
							state = ParseState.NORMAL;
						}
						else
						{
							// get value
							if (sb.length() > 0)
							{
								String value = sb.toString().trim();
								sb = new StringBuilder();
								if (key != null)
								{
									if (sec == null)
									{
										setDefault(key, value);
									}
									else
									{
										setSectionValue(sec, key, value);
									}
								}
							}
							key = null;
						}
						break;

					case '#':
					case ';':
						state = ParseState.COMMENT;
						break;

					case '\\':
						state = ParseState.ESCAPE;
						break;

					default:
						sb.append(ch);
						break;
				}
			}

			cch = r.read(cb, 0, 4096);
		}

		// suppose EOF acts as EOL, check for unfinished data
		if (sb.length() > 0)
		{
			String value = sb.toString().trim();
			sb = new StringBuilder();
			if (key != null)
			{
				if (sec == null)
				{
					setDefault(key, value);
				}
				else
				{
					setSectionValue(sec, key, value);
				}
			}
		}
	}

	public void setDefault(String key, String value)
	{
		defaults.setProperty(key, value);
	}

	public String getSectionValue(String section, String key)
	{
		Properties sec = sections.get(section);
		// Returns null for a missing section or a missing key.
		return sec == null ? null : sec.getProperty(key);
	}

	public void setSectionValue(String section, String key, String value)
	{
		Properties sec = sections.get(section);
		if (sec == null)
		{
			sec = new Properties();
			sections.put(section, sec);
		}
		sec.setProperty(key, value);
	}

	public Iterator<String> sectionNames()
	{
		return sections.keySet().iterator();
	}
}
