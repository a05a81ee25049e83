/*
 * Plain data holder for one ticket row, with ticket number, prize and lottery date as strings and
 * a ticket count as an int, each reached through a getter and setter. TicketActivity fills in only
 * the number.
 */
package ixvalin.corporate1.co.in;

public class Tickets {

    private String ticketNumber;
    private String prize;
    private String lottery_date;
    private int totalTickets;

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getLottery_date() {
        return lottery_date;
    }

    public void setLottery_date(String lottery_date) {
        this.lottery_date = lottery_date;
    }

    public int getTotalTickets() {
        return totalTickets;
    }

    public void setTotalTickets(int totalTickets) {
        this.totalTickets = totalTickets;
    }
}
