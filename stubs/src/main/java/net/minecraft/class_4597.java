// Stand-in for Minecraft's VertexConsumerProvider (class_4597, with Immediate class_4598): the host game is not available here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** Counts the vertices each layer receives; nothing is drawn. */
    class class_4598 implements class_4597 {
        public final Map<class_1921, Integer> counts = new LinkedHashMap<>();
        private final Map<class_1921, class_4588> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return buffers.computeIfAbsent(layer, Counter::new);
        }

        private final class Counter implements class_4588 {
            private final class_1921 layer;

            Counter(class_1921 layer) {
                this.layer = layer;
            }

            @Override
            public class_4588 method_22912(float x, float y, float z) {
                counts.merge(layer, 1, Integer::sum);
                return this;
            }

            /**
             * The color, normal and width arguments are discarded in this stub, while Minecraft's
             * buffers write them into the vertex.
             */
            @Override
            public class_4588 method_39415(int argb) {
                return this;
            }

            @Override
            public class_4588 method_22914(float x, float y, float z) {
                return this;
            }

            @Override
            public class_4588 method_75298(float width) {
                return this;
            }
        }
    }
}
