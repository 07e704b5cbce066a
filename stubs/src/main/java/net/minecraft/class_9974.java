package net.minecraft;

/** Stand-in for Minecraft's class_9974 (VertexRendering): hands each box, moved by the matrix, to the consumer. */
public final class class_9974 {
    private class_9974() {
    }

    public static void method_62295(class_4587 matrices, class_4588 consumer, class_238 box, float red, float green, float blue, float alpha) {
        method_62300(matrices, consumer, box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324, red, green, blue, alpha);
    }

    /**
     * Only translates and passes the whole box; Minecraft emits the box's edge lines through the
     * full matrix.
     */
    public static void method_62300(class_4587 matrices, class_4588 consumer, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
        class_243 t = matrices.translation();
        consumer.box(new class_238(minX + t.field_1352, minY + t.field_1351, minZ + t.field_1350,
                maxX + t.field_1352, maxY + t.field_1351, maxZ + t.field_1350), red, green, blue, alpha);
    }
}
