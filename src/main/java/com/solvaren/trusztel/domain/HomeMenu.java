package com.solvaren.trusztel.domain;

/**
 * One cell of the home screen grid: its title and drawable resource id.
 */
public class HomeMenu {
    private String name;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
