/*
 * Mutable bean for one chapter row of a report: its level, number, title, comment, and a result
 * and weight held both as Number and as preformatted String. The fields are independent; setting
 * result or weight leaves the formatted text untouched, so callers fill both.
 */
package com.dradenor.suite.modules.report.generate.data;

public class ChapterDetail {

    /**
     * Defaults to 1 with the no-argument constructor; neither constructor nor setLevel enforces
     * any range.
     */
    private int level = 1;
    private String number;
    private String title;
    private String comment;
    /**
     * Any Number subtype is accepted; null until set.
     */
    private Number result;
    private Number weight;
    private String resultFormatted;
    private String weightFormatted;

    public ChapterDetail() {}

    public ChapterDetail(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }


    public String getNumber()
    {
        return number;
    }


    public void setNumber(String number)
    {
        this.number = number;
    }


    public String getTitle()
    {
        return title;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }


    public Number getResult()
    {
        return result;
    }


    public void setResult(Number result)
    {
        this.result = result;
    }


    public Number getWeight()
    {
        return weight;
    }


    public void setWeight(Number weight)
    {
        this.weight = weight;
    }


    public String getResultFormatted()
    {
        return resultFormatted;
    }


    public void setResultFormatted(String resultFormatted)
    {
        this.resultFormatted = resultFormatted;
    }


    public String getWeightFormatted()
    {
        return weightFormatted;
    }


    public void setWeightFormatted(String weightFormatted)
    {
        this.weightFormatted = weightFormatted;
    }


    public String getComment()
    {
        return comment;
    }


    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
