package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Connector lines drawn by drag and drop between dialog components: the points of each path,
 * kept so they are saved with the dialog data and drawn again when it is loaded, and the current
 * connections (target id to path id and source id).
 */
public class DnDLinesController {

    /**
     * Insertion order is kept so lines are saved and drawn in the order they were made; re-adding
     * an id replaces its points but keeps its place.
     */
    private final Map<String, ArrayList<Double>> lines = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> connections = new HashMap<>();

    public synchronized void addDnDLine(String lineId, List<Double> points) {
        // Copied so later changes to the caller's list do not alter the stored path.
        lines.put(lineId, new ArrayList<>(points));
    }

    public synchronized void delDnDLine(String lineId) {
        lines.remove(lineId);
    }

    public synchronized ArrayList<Double> getDndLine(String lineId) {
        // Returns the stored list itself, or null for an unknown id.
        return lines.get(lineId);
    }

    /**
     * A copy, so callers may add or remove lines while they walk it.
     */
    public synchronized Map<String, ArrayList<Double>> getDndLines() {
        // Only the map is copied; the point lists inside are shared with the controller.
        return new LinkedHashMap<>(lines);
    }

    public synchronized void setConnections(Map<String, Map<String, String>> newConnections) {
        connections.clear();
        // The whole set is replaced, and each inner map is copied so the caller's maps can change
        // afterwards.
        newConnections.forEach((target, paths) -> connections.put(target, new HashMap<>(paths)));
    }

    /**
     * The ids of the sources connected to a target, empty when nothing is connected.
     */
    public synchronized List<String> getSources(String targetId) {
        Map<String, String> paths = connections.get(targetId);
        // A fresh list on each call; its order follows the HashMap values, which is unspecified.
        return paths == null ? new ArrayList<>() : new ArrayList<>(paths.values());
    }
}
