package ixvalin.corporate1.co.in;

public class ListLottery {

    private String lotteryDate;
    private int totalTickets;
    private String lottery_id;

    /**
     *
     * @return
     * The lotteryDate
     */
    public String getLotteryDate() {
        return lotteryDate;
    }

    /**
     *
     * @param lotteryDate
     * The lottery_date
     */
    public void setLotteryDate(String lotteryDate) {
        this.lotteryDate = lotteryDate;
    }

    /**
     *
     * @return
     * The totalTickets
     */
    public int getTotalTickets() {
        return totalTickets;
    }

    /**
     *
     * @param totalTickets
     * The total_tickets
     */
    public void setTotalTickets(int totalTickets) {
        this.totalTickets = totalTickets;
    }

    /**
     *
     * @return
     * The lottery_id
     */
    public String getLotteryId() {
        return lottery_id;
    }

    /**
     *
     * @param lottery_id
     * The lottery_id
     */
    public void setLotteryId(String lottery_id) {
        this.lottery_id = lottery_id;
    }

}
