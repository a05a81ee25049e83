package ixvalin.corporate1.co.in;

public class ListHighestByTickets {

    private String name;
    private String city;
    private String rank;
    private int totalTickets;

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The city
     */
    public String getCity() {
        return city;
    }

    /**
     *
     * @param city
     * The city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     *
     * @return
     * The rank
     */
    public String getRank() {
        return rank;
    }

    /**
     *
     * @param rank
     * The rank
     */
    public void setRank(String rank) {
        this.rank = rank;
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
     * The cnt
     */
    public void setTotalTickets(int totalTickets) {
        this.totalTickets = totalTickets;
    }

}
