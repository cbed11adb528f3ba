/*
 * Shared constants: 21-character rows of '?' and '-', circled digits, the circled strike mark, and
 * the pin characters for indices 0 to 9.
 */
package app.belrevan;

public class ScoreSymbols
{
    static public String unknownMarks = "?????????????????????"; //21 characters
    static public String circledDigits = "⓪①②③④⑤⑥⑦⑧⑨⑩";
    static public String emptyMarks = "---------------------";
    static public String dashMarks =  "---------------------";
    static public char strikeSymbol = 'Ⓧ';
    static public String pinDigits = "123456789:";
}
