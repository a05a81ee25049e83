/*
 * Holds ticket number, lottery date and prize strings; only the date has accessors.
 */
package ixvalin.corporate1.co.in;

public class LotteryDate {
    private String ticketNumber;
    private String lottery_date;
    private String prize;

    public String getLottery_date() {
        return lottery_date;
    }

    public void setLottery_date(String lottery_date) {
        this.lottery_date = lottery_date;
    }
}
